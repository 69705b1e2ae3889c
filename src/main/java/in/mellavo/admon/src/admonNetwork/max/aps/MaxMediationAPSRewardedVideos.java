/*
 * Requests an Amazon rewarded-video bid only on the first call per instance. That call loads the
 * MAX rewarded ad from the bid callback, with the response or error attached as a local extra.
 * Every later call loads the ad directly, with no new Amazon bid.
 */
package in.mellavo.admon.src.admonNetwork.max.aps;

import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxRewardedAd;

import in.mellavo.common.Analytics;

public class MaxMediationAPSRewardedVideos {

    private boolean initialLoadDone = false;

    public void getAmazonRewardedVideoBids(final MaxRewardedAd rewardedVideoAd){

        if (!initialLoadDone) {
            // The flag is set before the request is made, so a failed or throwing first bid is
            // never retried on this instance.
            initialLoadDone = true;
            final DTBAdRequest adRequest = new DTBAdRequest();
            // For video ads
            adRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, "YOUR_APS_REWARDED_VIDEO_SLOT_ID"));

            Log.d("DTC2", "max log: amazon log: getting new bids for amazon reward video");

            try {
                // Both outcomes load the ad, so a failed bid still leads to a MAX load; only the
                // extra's key and value differ.
                adRequest.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(@NonNull AdError adError) {
                        Log.d("DTC2", "max log: amazon log: rv on fail " + adError);
                        rewardedVideoAd.setLocalExtraParameter("amazon_ad_error", adError);
                        rewardedVideoAd.loadAd();
                    }

                    @Override
                    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                        Log.d("DTC2", "max log: amazon log: rv on success " + dtbAdResponse);
                        rewardedVideoAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        rewardedVideoAd.loadAd();
                    }
                });
            } catch (Exception e) {
                // A throw here is only logged, so the ad is not loaded on this call and later
                // calls skip the bid entirely.
                Analytics.logException(e);
            }
        } else {
            rewardedVideoAd.loadAd();
        }
    }

}
