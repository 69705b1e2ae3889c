/*
 * Requests an Amazon banner bid sized for the device, then starts the given MAX banner view's
 * load, passing the bid response or the error along as a local extra. Each call issues a fresh bid
 * request, and the view is loaded from the bid callback rather than directly.
 */
package in.mellavo.admon.src.admonNetwork.max.aps;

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

        // The field is overwritten on tablets and keeps the tablet slot for every later call on
        // this instance.
        if(PSUtil.isTablet()){
            amazonBannerAdSlotId = "YOUR_APS_TABLET_BANNER_SLOT_ID";
        }

        // Tablets request 728x90 and phones 320x50.
        final int width = PSUtil.isTablet() ? 728 : 320;
        final int height = PSUtil.isTablet() ? 90 : 50;

        final DTBAdRequest adRequest = new DTBAdRequest();
        // For banner ads
        adRequest.setSizes(new DTBAdSize( width, height, amazonBannerAdSlotId));

        Log.d("DTC2", "max log: amazon log: getting new bids for amazon banner and cleared previous keywords");

        try {
            // Either callback ends by loading the view, so a failed bid still leads to a MAX load;
            // only the extra's key and value differ.
            adRequest.loadAd(new DTBAdCallback() {

                @Override
                public void onFailure(@NonNull AdError adError) {
                    Log.d("DTC2", "max log: amazon log: banner on fail " + adError);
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
        } catch (Exception e) {
            // If the request throws here, the exception is only logged and this method does not
            // load the view.
            Analytics.logException(e);
        }
    }
}
