// Stand-in for the AppLovin MAX adapter API (ad service): what every custom network adapter offers MAX.
package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

public interface MaxAdapter {
    String getAdapterVersion();

    String getSdkVersion();

    void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener onCompletionListener);

    void onDestroy();

    enum InitializationStatus {
        NOT_INITIALIZED, INITIALIZED_FAILURE, INITIALIZED_SUCCESS
    }

    interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String errorMessage);
    }
}
