/*
 * Attaches an Amazon rewarded video bid to the first MAX rewarded ad load only. The first call
 * requests a 320x480 video bid and loads the MAX ad from the bid callback. Every later call loads
 * the MAX ad directly, without a new Amazon request.
 */
package in.mellavo.admon.src.admonNetwork.max.networks.aps;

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
    /**
     * Held per instance, so each handler object makes its own single Amazon request.
     */
    private boolean initialLoadDone = false;

    public void getAmazonRewardedVideoBids(final MaxRewardedAd maxRewardedAd){

        if(initialLoadDone) {
            maxRewardedAd.loadAd();
        } else {
            // Set before the request is made, so even if the request throws, later calls skip
            // Amazon and load the MAX ad straight away.
            initialLoadDone = true;

            final int RV_WIDTH = 320;
            final int RV_HEIGHT = 480;

            String amazonRVAdSlotId = "YOUR_APS_RV_SLOT_ID";

            DTBAdRequest loader = new DTBAdRequest();

            loader.setSizes(new DTBAdSize.DTBVideo(RV_WIDTH, RV_HEIGHT, amazonRVAdSlotId));

            Log.d("DTC2", "max log: amazon log: getting new bids for amazon reward video");

            try {
                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(@NonNull AdError adError) {
                        Log.d("DTC2", "max log: amazon log: rv on fail "+ adError);
                        // Both outcomes attach their result and still load, so a failed bid does
                        // not stop the rewarded ad from loading.
                        maxRewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                        maxRewardedAd.loadAd();
                    }
                    @Override
                    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                        Log.d("DTC2", "max log: amazon log: rv on success "+ dtbAdResponse);
                        maxRewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        maxRewardedAd.loadAd();
                    }
                });
            } catch (Exception e){
                Analytics.logException(e);
            }
        }
    }
}
