// Stand-in for the AppLovin MAX adapter API (ad service): the parameters of one load or show.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getThirdPartyAdPlacementId();

    String getAdUnitId();
}
