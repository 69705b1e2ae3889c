// Stand-in for the AppLovin MAX SDK's mediated network description (ad service).
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();
}
