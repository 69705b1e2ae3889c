// Stand-in for the AppLovin MAX adapter API (ad service): the parameters of an adapter's initialisation.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
