/*
 * Decides whether Amazon header bidding applies to the current ad variants and, if it does,
 * registers the Amazon ad SDK for MAX mediation. loadAdmonAPSEligibleVariants fills three static
 * lists of variant numbers from runtime strings. The three enabled checks test the mediation
 * provider's current banner, interstitial and video variants against those lists. init proceeds
 * only if at least one check passes, so the lists must be loaded first; with empty lists it
 * returns without setting initDone. All of this state is static and shared by every instance.
 */
package in.mellavo.admon.src.admonNetwork.max.aps;

import android.app.Activity;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSRuntime;

import java.util.ArrayList;
import java.util.List;

public class MaxMediationAPS {

    private static boolean initDone = false;
    private static List<Integer> apsBNEligibleVariants = new ArrayList<>();
    private static List<Integer> apsITEligibleVariants = new ArrayList<>();
    private static List<Integer> apsRVEligibleVariants = new ArrayList<>();

    /**
     * Turns a runtime value such as "2_5_7" into [2, 5, 7]; null, empty, "null" and "-1" all give
     * an empty list. A non-numeric part throws, the exception is logged, and only the numbers
     * parsed before it remain, so "2_x_7" yields [2].
     */
    private List<Integer> loadAPSRuntimes(String rtKey){
        List<Integer> eligibleVariants = new ArrayList<>();
        try{
            String variants = PSRuntime.getRawRuntimeString(rtKey);
            if(variants == null || variants.equals("") || variants.equals("null"))
                return eligibleVariants;
            Log.d("DTC2", "max log: Checking runtime data aps " + variants);

            if(variants.equals("-1")){
                return eligibleVariants;
            }

            String[] allVariants = variants.split("_");
            // Input made only of underscores, such as "__", splits into no elements because split
            // drops trailing empty strings.
            if(allVariants.length == 0)
                return eligibleVariants;

            for(String eachVarient : allVariants)
                eligibleVariants.add(Integer.parseInt(eachVarient));
        }catch(Exception e){
            Analytics.logException(e);
        }
        return eligibleVariants;
    }

    public boolean getInitDone(){
        return initDone;
    }

    public void init(Activity ctx) {
        if(!isAmazonAdsEnabled())
            return;
        final AdRegistration adRegistration = AdRegistration.getInstance("YOUR_APS_APP_ID", ctx);
        adRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        adRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });
        adRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        // initDone turns true only after registration is configured, and only when at least one ad
        // type qualified above.
        initDone = true;
        if(AdsGameSpecific.shouldEnableTestMode()){
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);
        }
        Log.d("DTC2", "amazon log: init done");
    }

    public boolean isAmazonAdsEnabled(){
        return (isAmazonBannerAdsEnabled() || isAmazonVIAdsEnabled() || isAmazonRVAdsEnabled());
    }

    public boolean isAmazonBannerAdsEnabled(){
        return (apsBNEligibleVariants.contains(MediationInstanceHandler.mediationProvider.getBannerVariant()));
    }

    public boolean isAmazonRVAdsEnabled(){
        return (apsRVEligibleVariants.contains(MediationInstanceHandler.mediationProvider.getVideoVariant()));
    }

    public boolean isAmazonVIAdsEnabled(){
        return (apsITEligibleVariants.contains(MediationInstanceHandler.mediationProvider.getInterstitialVariant()));
    }

    /**
     * Each list is replaced outright, so variants removed from the runtime config stop qualifying.
     */
    public void loadAdmonAPSEligibleVariants(){
        apsBNEligibleVariants = loadAPSRuntimes("aapsev_bn");
        apsITEligibleVariants = loadAPSRuntimes("aapsev_it");
        apsRVEligibleVariants = loadAPSRuntimes("aapsev_rv");
    }
}
