// Stand-in for the AppLovin MAX adapter API's base class (ad service): logging, and the reward a rewarded adapter
// grants. The reward set up for an ad unit lives on the MAX dashboard and is not known here: configureReward gives
// an unnamed reward of amount 0, and the user is rewarded only when the network says so.
package com.applovin.mediation.adapters;

import android.util.Log;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase implements MaxAdapter {
    private final AppLovinSdk sdk;
    private MaxReward reward;

    public MediationAdapterBase(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    protected void d(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    protected void e(String message, Throwable error) {
        Log.e(getClass().getSimpleName(), message, error);
    }

    protected void configureReward(MaxAdapterResponseParameters parameters) {
        final String adUnitId = parameters.getAdUnitId();
        reward = new MaxReward() {
            @Override public String getLabel() { return ""; }
            @Override public String toString() { return "MaxReward{adUnit=" + adUnitId + ", amount=0}"; }
        };
    }

    protected MaxReward getReward() {
        return reward;
    }

    protected boolean shouldAlwaysRewardUser() {
        return false;
    }
}
