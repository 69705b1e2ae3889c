// Stand-in for the AppLovin MAX SDK's per-network waterfall response (ad service).
package com.applovin.mediation;

import android.os.Bundle;

public interface MaxNetworkResponseInfo {
    MaxMediatedNetworkInfo getMediatedNetwork();

    /** Holds "placement_id". */
    Bundle getCredentials();

    long getLatencyMillis();

    AdLoadState getAdLoadState();

    enum AdLoadState {
        AD_LOAD_NOT_ATTEMPTED, AD_LOADED, FAILED_TO_LOAD
    }
}
