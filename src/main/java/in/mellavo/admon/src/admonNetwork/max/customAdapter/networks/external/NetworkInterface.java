/*
 * Defines the contract each ad network adapter fulfils: it loads interstitial, rewarded and banner
 * ads for a placement, shows or exposes them, and releases them. It also records load request and
 * success timestamps and counts ads that were not shown.
 */
package in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.external;

import android.os.Bundle;
import android.view.View;

import in.mellavo.admon.src.admonNetwork.max.customAdapter.config.PlacementInfo;

public interface NetworkInterface {
    void setLoadRequestTime();
    long getLoadRequestTime();

    void setLoadSuccessTime();
    long getLoadSuccessTime();

    boolean loadInterstitialAd(PlacementInfo placementInfo);
    void showInterstitialAd(String bidPrice);

    boolean loadRewardedAd(PlacementInfo placementInfo);
    void showRewardedAd(String bidPrice);

    boolean loadAdViewAd(PlacementInfo placementInfo);
    View getBannerView();

    /**
     * The default does nothing, so an adapter overrides it only if it reports banner shows.
     */
    default void sendBannerShowCall(){}

    Bundle getExtraInfo();

    void destroyInterstitial();
    void destroyBanner();
    void destroyRewarded();
    
    int getNotShowCount();
    void incrementNotShownCount();
}
