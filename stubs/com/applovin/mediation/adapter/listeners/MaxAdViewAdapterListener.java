// Stand-in for the AppLovin MAX adapter API (ad service): what a banner adapter reports to MAX.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;
import android.view.View;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxAdViewAdapterListener {
    void onAdViewAdLoaded(View adView);

    void onAdViewAdLoaded(View adView, Bundle extraInfo);

    void onAdViewAdLoadFailed(MaxAdapterError error);

    void onAdViewAdDisplayed();

    void onAdViewAdClicked();

    void onAdViewAdExpanded();

    void onAdViewAdCollapsed();
}
