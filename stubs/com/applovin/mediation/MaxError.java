// Stand-in for the AppLovin MAX SDK's error (ad service): code, message and the waterfall that was tried.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    MaxAdWaterfallInfo getWaterfall();
}
