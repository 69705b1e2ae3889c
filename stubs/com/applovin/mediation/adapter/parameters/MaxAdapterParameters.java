// Stand-in for the AppLovin MAX adapter API (ad service): what MAX tells an adapter (server parameters, privacy
// flags, test mode).
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterParameters {
    Bundle getServerParameters();

    Boolean hasUserConsent();

    Boolean isAgeRestrictedUser();

    Boolean isDoNotSell();

    boolean isTesting();
}
