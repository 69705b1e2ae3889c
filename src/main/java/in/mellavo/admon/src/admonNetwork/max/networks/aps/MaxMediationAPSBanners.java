/*
 * Requests an Amazon banner bid sized for the device, then starts the MAX banner load with the bid
 * result attached. The MAX load is triggered from inside the Amazon callback, so it waits for the
 * bid to finish, whether it succeeds or fails.
 */
package in.mellavo.admon.src.admonNetwork.max.networks.aps;

import android.util.Log;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.ads.MaxAdView;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

public class MaxMediationAPSBanners {
    private String amazonBannerAdSlotId = "YOUR_APS_BANNER_SLOT_ID";

    public void getAmazonBannerBids(final MaxAdView maxAdView){

        // Tablets use a separate slot and the 728x90 size, while other devices use 320x50. Once
        // switched, the slot field keeps the tablet value for this instance.
        if(PSUtil.isTablet()) {
            amazonBannerAdSlotId = "YOUR_APS_TABLET_BANNER_SLOT_ID";
        }

        final int BANNER_WIDTH = PSUtil.isTablet() ? 728: 320;
        final int BANNER_HEIGHT = PSUtil.isTablet() ? 90: 50;

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes(new DTBAdSize(BANNER_WIDTH, BANNER_HEIGHT, this.amazonBannerAdSlotId));

        Log.d("DTC2", "max log: amazon log: getting new bids for amazon banner and cleared previous keywords");

        try {
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(@NonNull AdError adError) {
                    Log.d("DTC2", "max log: amazon log: banner on fail " + adError);
                    // The error and the response go under different keys, so the MAX load can tell
                    // which outcome the bid had.
                    maxAdView.setLocalExtraParameter("amazon_ad_error", adError);
                    maxAdView.loadAd();
                }
                @Override
                public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                    Log.d("DTC2", "max log: amazon log: banner on success " + dtbAdResponse);
                    maxAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    maxAdView.loadAd();
                }
            });
        } catch (Exception e){
            Analytics.logException(e);
        }
    }
}
