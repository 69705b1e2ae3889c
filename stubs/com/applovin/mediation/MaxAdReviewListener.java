// Stand-in for the AppLovin MAX SDK's ad review listener (ad service): told the creative id of each shown ad.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
