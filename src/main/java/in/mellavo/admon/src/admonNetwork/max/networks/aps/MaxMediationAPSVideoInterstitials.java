/*
 * Attaches an Amazon video bid to the first MAX interstitial load only. The first call asks Amazon
 * for a 320x480 video bid and starts the MAX load from the bid callback. Every later call goes
 * straight to the MAX load, without a new Amazon request.
 */
package in.mellavo.admon.src.admonNetwork.max.networks.aps;

import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxInterstitialAd;

import in.mellavo.common.Analytics;

public class MaxMediationAPSVideoInterstitials {
    /**
     * Held per instance, so only the first call on each handler object contacts Amazon.
     */
    private boolean initialLoadDone = false;

    public void getAmazonVideoInterstitialBids(final MaxInterstitialAd maxVideoInterstitialAd){

        if(initialLoadDone) {
            maxVideoInterstitialAd.loadAd();
        } else {
            // Flipped before the request, so a request that throws still makes later calls load
            // the MAX ad directly.
            initialLoadDone = true;

            final int VI_WIDTH = 320;
            final int VI_HEIGHT = 480;

            String amazonVIAdSlotId = "YOUR_APS_VI_SLOT_ID";

            DTBAdRequest loader = new DTBAdRequest();

            loader.setSizes(new DTBAdSize.DTBVideo(VI_WIDTH, VI_HEIGHT, amazonVIAdSlotId));

            Log.d("DTC2", "max log: amazon log: getting new bids for amazon interstitial");

            try {
                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(@NonNull AdError adError) {
                        Log.d("DTC2", "max log: amazon log: vi on fail " + adError);
                        // The failed bid is passed to MAX under its error key, and the load goes
                        // ahead anyway, so the interstitial never waits on a successful bid.
                        maxVideoInterstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                        maxVideoInterstitialAd.loadAd();
                    }

                    @Override
                    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                        Log.d("DTC2", "max log: amazon log: vi on success " + dtbAdResponse);
                        maxVideoInterstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        maxVideoInterstitialAd.loadAd();
                    }
                });
            } catch (Exception e){
                Analytics.logException(e);
            }
        }
    }
}
