/*
 * Decides whether Amazon Publisher Services bidding runs alongside MAX, and registers the Amazon
 * SDK when it does. Three static lists hold the banner, interstitial and rewarded variant numbers
 * read from runtime settings. A format counts as enabled when the variant that MaxAds currently
 * reports for it is in its list. loadAdmonAPSEligibleVariants must run before init, because while
 * the lists are empty init returns without registering anything.
 */
package in.mellavo.admon.src.admonNetwork.max.networks.aps;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSRuntime;

import java.util.ArrayList;
import java.util.List;

public class MaxMediationAPS {
    /**
     * Each loadAdmonAPSEligibleVariants call replaces these lists rather than adding to them.
     */
    private static List<Integer> apsBNEligibleVariants = new ArrayList<>();
    private static List<Integer> apsITEligibleVariants = new ArrayList<>();
    private static List<Integer> apsRVEligibleVariants = new ArrayList<>();
    private static boolean initDone = false;

    /**
     * Parses an underscore-separated runtime string such as "2_5_7" into [2, 5, 7]. A null or
     * empty string, "null" and "-1" all give an empty list.
     */
    private List<Integer> loadAPSRuntimes(String variantName){
        List<Integer> eligibleApsVariants = new ArrayList<>();
        try {
            String data =  PSRuntime.getRawRuntimeString(variantName);
            if(data == null || data.isEmpty() || data.equals("null")){
                return eligibleApsVariants;
            }

            Log.d("DTC2", "max log: Checking runtime data aps " + data);

            if(data.equals("-1")){
                return eligibleApsVariants;
            }

            String[] dataLevelIds = data.split("_");
            if(dataLevelIds.length == 0){
                return eligibleApsVariants;
            }

            // A piece that fails to parse throws into the catch below, leaving only the numbers
            // before it. "2_x_7" yields [2], and "_3" yields [] because the leading empty piece
            // fails first.
            for(String dataLevelId : dataLevelIds) {
                eligibleApsVariants.add(Integer.parseInt(dataLevelId));
            }
        } catch (Exception e){
            Analytics.logException(e);
        }
        return eligibleApsVariants;
    }

    public boolean getInitDone(){
        return initDone;
    }

    public void init(Activity activity){
        if(!this.isAmazonAdsEnabled()){
            return;
        }
        // Registration runs only when at least one format is enabled for the current variants, and
        // initDone is set only after these SDK calls return.
        AdRegistration.getInstance("YOUR_APS_APP_ID", activity);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        initDone = true;

        // Testing and logging are switched on after registration, and only in test mode.
        if(AdsGameSpecific.shouldEnableTestMode()) {
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);
        }

        Log.d("DTC2", "amazon log: init done");
    }

    public boolean isAmazonAdsEnabled(){
        return isAmazonBannerAdsEnabled() || isAmazonVIAdsEnabled() || isAmazonRVAdsEnabled();
    }

    public boolean isAmazonBannerAdsEnabled(){
        return apsBNEligibleVariants.contains(MaxAds.getInstance().getBannerVariant());
    }

    public boolean isAmazonVIAdsEnabled(){
        return apsITEligibleVariants.contains(MaxAds.getInstance().getInterstitialVariant());
    }

    public boolean isAmazonRVAdsEnabled(){
        return apsRVEligibleVariants.contains(MaxAds.getInstance().getVideoVariant());
    }

    public void loadAdmonAPSEligibleVariants(){
        apsBNEligibleVariants = this.loadAPSRuntimes("aapsev_bn");
        apsITEligibleVariants = this.loadAPSRuntimes("aapsev_it");
        apsRVEligibleVariants = this.loadAPSRuntimes("aapsev_rv");
    }
}
