// Stand-in for the AppLovin MAX SDK's reward (ad service): the label and amount a rewarded ad grants.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();
}
