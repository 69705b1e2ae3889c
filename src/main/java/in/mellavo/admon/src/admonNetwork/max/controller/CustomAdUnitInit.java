/*
 * Decides from runtime experiment data whether a user gets custom MAX ad unit setup, creates ad
 * units from a map of ad type to ad unit id, and destroys ad units one at a time on low-memory
 * warnings. updateAdUnitDeInitQueue fills a static queue of ad type names.
 * handleOnLowMemoryWarning starts a chain that alternates between deInitAdUnitsTillLowMemory,
 * which decides whether to continue, and deInitAdUnit, which destroys the head and schedules the
 * next pass on the UI thread. setCustomUnitsParameter has to run first, because it sets the
 * enabled flag and the switches, thresholds and interval the chain reads. The getTrack methods
 * build '@'-joined strings for tracking events, some of them from state the chain leaves behind.
 */
package in.mellavo.admon.src.admonNetwork.max.controller;

import android.os.Handler;
import android.util.Log;

import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationBanners;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationInterstitials;
import in.mellavo.admon.src.admonNetwork.max.model.MaxMediationRewardedVideos;
import in.mellavo.admon.src.admonNetwork.max.model.banners.MaxMediationMultipleBanners;
import in.mellavo.admon.src.admonNetwork.max.model.interstitials.MaxMediationInterstitialsController;
import in.mellavo.admon.src.audio.AudioAdController;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Experiment;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class CustomAdUnitInit {
    public final Mediation mediation;
    public final MaxMediationProvider maxMediationProvider;
    public final MaxMediationMultipleBanners maxMediationMultipleBanners;
    public final MaxMediationInterstitialsController maxMediationInterstitialsController;

    /**
     * Static, so every instance shares it; it holds ad type names in destroy order, head first.
     * updateAdUnitDeInitQueue only appends, so calling it twice queues each name twice.
     */
    private static final Queue<String> deInitPriorityQueue = new LinkedList<>();
    /**
     * Set only by setCustomUnitsParameter, not by isCustomAdUnitFeatureOnForUser;
     * handleOnLowMemoryWarning does nothing while it is false.
     */
    private boolean customAdUnitInitEnabled = false;
    private boolean audioAdInitSwitch = false;
    private boolean lowMemorySwitch = false;
    private int osBucket = 0;
    private int tabletMemoryThreshold = 0;
    /**
     * Available memory below this value counts as low memory even when the system low-memory flag
     * is off.
     */
    private long memDeInitThreshold = 0;
    private String lastDeInitExitReason = "";
    /**
     * Stays true across the delayed passes of one chain, so another low-memory warning cannot
     * start a second chain alongside it.
     */
    private boolean deInitInProgress = false;
    private String lastDeInitializedAdUnitName = "";
    /**
     * In seconds; deInitAdUnit converts it to milliseconds for the delay between passes.
     */
    private int deInitAdUnitInterval = 0;

    public CustomAdUnitInit(Mediation mediation, MaxMediationProvider maxMediationProvider,
                            MaxMediationMultipleBanners maxMediationMultipleBanners,
                            MaxMediationInterstitialsController maxMediationInterstitialsController) {
        this.mediation = mediation;
        this.maxMediationProvider = maxMediationProvider;
        this.maxMediationMultipleBanners = maxMediationMultipleBanners;
        this.maxMediationInterstitialsController = maxMediationInterstitialsController;
    }

    /**
     * The game callback's flag must be on, and the runtime string must have at least 12
     * colon-separated fields. Field 0 decides payer eligibility, and field 1, read as an int, is
     * checked against the user's calendar day.
     */
    public boolean isCustomAdUnitFeatureOnForUser() {
        if (mediation.gameSpecificAdmonCallback == null) {
            return false;
        }

        boolean customAdUnitEnabledJava = mediation.gameSpecificAdmonCallback.getIsCustomAdUnitEnabled();
        String data = loadAdmonCustomAdUnitRuntime();

        // An empty runtime splits into a single field, so it also fails the 12-field test below.
        String[] variableData = data.split(":");

        if (!customAdUnitEnabledJava || data.equals("") || variableData.length < 12) {
            return false;
        }

        // payer eligibility
        if (!MediationUtil.getPayerFlagEligibility(variableData[0], mediation.gameSpecificAdmonCallback.getIsPayer())) {
            return false;
        }

        // cohort eligibility
        return MediationUtil.isUserCohortEligible(Integer.parseInt(variableData[1]), mediation.gameSpecificAdmonCallback.getCalendarDayOfUser());
    }

    /**
     * Queues names in this order: RV_BACKFILL, VIDEO_2, then banners from the highest index down,
     * then interstitials from the highest index down. Only names whose ad unit id passes
     * validation are queued. The multiple-unit groups are queued only while their caching is on.
     */
    public void updateAdUnitDeInitQueue(JSONObject data) {
        try {
            if (data.has("RV_BACKFILL") && MediationUtil.isValidAdUnitIdFromDart(data.getString("RV_BACKFILL"))) {
                deInitPriorityQueue.add("RV_BACKFILL");
            }

            if (data.has("VIDEO_2") && MediationUtil.isValidAdUnitIdFromDart(data.getString("VIDEO_2"))) {
                deInitPriorityQueue.add("VIDEO_2");
            }

            int defaultBannerCount = 1;
            int defaultInterstitialsCount = 1;

            if (data.has("MULTIPLE_BANNER") && MediationUtil.isValidAdUnitIdFromDart(data.getString("MULTIPLE_BANNER")) && maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                String multipleBannerDataString = data.getString("MULTIPLE_BANNER");
                JSONObject multipleBannerData = new JSONObject(multipleBannerDataString);
                // Returning here also skips the interstitial section and the log below.
                if (!MediationUtil.isStringValid(multipleBannerDataString)) {
                    return;
                }
                JSONObject multipleBannerInitData = new JSONObject(multipleBannerData.toString());
                // The banner JSON's key count minus one gives the highest index: for 4 keys the
                // loop checks banner_3, banner_2 and banner_1.
                defaultBannerCount = multipleBannerInitData.length() - 1;

                // A do-while, so one key is checked even when the count is 0 or less.
                do {
                    String adType = "BANNER".toLowerCase() + "_" + defaultBannerCount;
                    if (multipleBannerData.has(adType) && MediationUtil.isValidAdUnitIdFromDart(multipleBannerData.getString(adType))) {
                        deInitPriorityQueue.add(adType);
                    }
                    defaultBannerCount--;

                } while (defaultBannerCount > 0);
            }

            if (data.has("MULTIPLE_INTERSTITIAL") && MediationUtil.isValidAdUnitIdFromDart(data.getString("MULTIPLE_INTERSTITIAL")) && maxMediationInterstitialsController.isCachingMultipleInterstitialsOn()) {
                String multipleInterstitialDataString = data.getString("MULTIPLE_INTERSTITIAL");
                JSONObject multipleInterstitialData = new JSONObject(multipleInterstitialDataString);
                if (!MediationUtil.isStringValid(multipleInterstitialDataString)) {
                    return;
                }
                JSONObject multipleInterstitialInitData = new JSONObject(multipleInterstitialData.toString());
                // Same as the banners: 3 keys give interstitial_2, then interstitial_1.
                defaultInterstitialsCount = multipleInterstitialInitData.length() - 1;

                do {
                    String adType = "INTERSTITIAL".toLowerCase() + "_" + defaultInterstitialsCount;
                    if (multipleInterstitialData.has(adType) && MediationUtil.isValidAdUnitIdFromDart(multipleInterstitialData.getString(adType))) {
                        deInitPriorityQueue.add(adType);
                    }
                    defaultInterstitialsCount--;

                } while (defaultInterstitialsCount > 0);
            }

            Log.d("DTC2", "mediation log: max: cait: deInit Queue " + deInitPriorityQueue);
        } catch (Exception e) {
            Analytics.logException(e);
            Log.i("DTC2", "mediation log: max: cait - Unable to add adTypes for adUnit deInit in priority queue - " + e.getMessage());
        }
    }

    /**
     * Builds an AdUnit for each recognised key and hands it to the banner, interstitial or
     * rewarded-video singleton. RV_BACKFILL goes to the interstitial controller, not the video
     * one. Unknown keys are ignored.
     */
    public void createAdUnitObjectForEachAdType(JSONObject data) {
        try {
            Iterator<String> adTypeToWaterfallMappings = data.keys();
            while (adTypeToWaterfallMappings.hasNext()) {
                String key = adTypeToWaterfallMappings.next();
                if (!data.has(key)) {
                    continue;
                }

                switch (key) {
                    case "BANNER":
                        Log.d("DTC2", "mediation log: max: cait: creating banner adUnit " + data.getString(key));
                        MaxMediationBanners.maxBNObj.initAdUnit(new AdUnit(3, key, 2, data.getString(key),
                                "banner", "max_banner", 2));
                        break;
                    case "INTERSTITIAL":
                        Log.d("DTC2", "mediation log: max: cait: creating interstitial adUnit " + data.getString(key));
                        MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnit(1, key, 1, data.getString(key),
                                "interstitial", "max_vi", 1));
                        break;
                    case "RV_BACKFILL":
                        Log.d("DTC2", "mediation log: max: cait: creating rvBackfill adUnit " + data.getString(key));
                        MaxMediationInterstitials.maxITObj.initAdUnit(new AdUnit(2, key, 1, data.getString(key),
                                "w2e", "max_rv_backfill", 3));
                        break;
                    case "VIDEO_1":
                        Log.d("DTC2", "mediation log: max: cait: creating video1 adUnit " + data.getString(key));
                        MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnit(0, key, 3, data.getString(key),
                                "w2e", "max_1", 3));
                        break;
                    case "VIDEO_2":
                        Log.d("DTC2", "mediation log: max: cait: creating video2 adUnit " + data.getString(key));
                        MaxMediationRewardedVideos.maxRVObj.initAdUnit(new AdUnit(5, key, 3, data.getString(key),
                                "w2e", "max_2", 3));
                        break;
                }
            }
        } catch (Exception e) {
            // A failure on any key ends the loop, so the keys after it get no ad unit.
            Analytics.logException(e);
        }
    }

    /**
     * An unknown name is dropped from the queue and the chain continues with the next pass.
     */
    private void deInitAdUnit(String adTypeToDestroy) {
        // The name is resolved through the provider's name map; the caller always passes the queue
        // head from peek().
        AdUnit adUnit = maxMediationProvider.getAdUnitsByName().get(adTypeToDestroy);
        if (adUnit == null) {
            // Because the argument is the head, remove() drops exactly this name, and the next
            // pass runs at once with no delay.
            deInitPriorityQueue.remove();
            deInitAdUnitsTillLowMemory();
            return;
        }
        Log.d("DTC2", "mediation log: max: cait: deInitializing adUnit " + adUnit.getName());

        int adType = adUnit.getMediationAdType();

        boolean isAdUnitDeInited = false;
        // An ad type outside 1, 2 and 3 leaves isAdUnitDeInited false and is handled as a failure.
        switch (adType) {
            case 2:
                if (maxMediationMultipleBanners.isMultipleBannerCachingOn()) {
                    isAdUnitDeInited = maxMediationMultipleBanners.deInitAdUnit(adUnit);
                }
                break;
            case 1:
                // With multiple-interstitial caching on, every type-1 unit goes to that
                // controller. With it off, only units whose ps ad type is 3 are destroyed through
                // the single interstitial controller, and others fail.
                boolean multipleInterstitialCachingIsOn = maxMediationInterstitialsController.isCachingMultipleInterstitialsOn();
                //backfill interstitial deInit
                if (adUnit.getPsAdType() == 3 && !multipleInterstitialCachingIsOn) {
                    isAdUnitDeInited = MaxMediationInterstitials.maxITObj.deInitAdUnit(adUnit);
                }
                //destroy multiple interstitials
                if (multipleInterstitialCachingIsOn) {
                    isAdUnitDeInited = maxMediationInterstitialsController.deInitAdUnit(adUnit);
                }
                break;
            case 3:
                isAdUnitDeInited = MaxMediationRewardedVideos.maxRVObj.deInitAdUnit(adUnit);
                break;
        }

        // Continue with the next adUnit
        if (isAdUnitDeInited) {
            // getTrackOrder appends this name to the de_init_low_end_mode event sent next.
            lastDeInitializedAdUnitName = adTypeToDestroy;
            //de init success
            maxMediationProvider.sendCustomAdUnitInitTracking("de_init_low_end_mode");
        } else {
            //de init failed
            deInitPriorityQueue.add(deInitPriorityQueue.peek());
        }

        // On failure the head was copied to the tail first, so this removal moves it to the back
        // to be retried after the others. A unit that keeps failing never leaves the queue, so the
        // chain then ends only when memory is no longer low.
        deInitPriorityQueue.remove();
        Log.d("DTC2", "mediation log: max: cait: deInit Queue " + deInitPriorityQueue);

        final long initWaterfallDelay = TimeUnit.SECONDS.toMillis(deInitAdUnitInterval);

        // The Handler is made inside runOnUiThread so it posts to the UI thread's looper. An
        // interval of 5 gives a 5000 ms wait before the next pass.
        mediation.getMActivity().runOnUiThread(() -> new Handler().postDelayed(this::deInitAdUnitsTillLowMemory, initWaterfallDelay));
    }

    public void handleOnLowMemoryWarning() {
        // Needs setCustomUnitsParameter to have run, the low-memory switch on, and no chain
        // already running.
        if (!customAdUnitInitEnabled || !lowMemorySwitch || deInitInProgress) {
            return;
        }
        // The first event parameter records whether the system reported low memory at warning
        // time, or is empty if not.
        String eventParameter = DeviceInfo.isLowMemory(mediation.getMActivity()) ? "low_memory_mode" : "";
        maxMediationProvider.sendCustomAdUnitInitTracking(eventParameter);

        deInitAdUnitsTillLowMemory();
    }

    // De-initializes queued ad units one at a time while the device stays low on memory
    public void deInitAdUnitsTillLowMemory() {
        // The exit reason set here is what getTrackOrder adds to the exit event sent on the next
        // line.
        if (deInitPriorityQueue.size() <= 0) {
            Log.d("DTC2", "mediation log: max: cait: deInit call - queue is empty " + deInitPriorityQueue);
            deInitInProgress = false;
            lastDeInitExitReason = "queue_empty";
            maxMediationProvider.sendCustomAdUnitInitTracking("de_init_low_end_mode_exit");
            return;
        }

        boolean isLowMemory;

        // Either the system low-memory flag or available memory under memDeInitThreshold keeps the
        // chain going.
        if (DeviceInfo.isLowMemory(mediation.getMActivity())) {
            isLowMemory = true;
            Log.d("DTC2", "mediation log: max: cait: deInit call - device in low memory " + deInitPriorityQueue);
        } else if (memDeInitThreshold > DeviceInfo.getAvailableMemory(mediation.getMActivity())) {
            isLowMemory = true;
            //crossed available memory threshold
            Log.d("DTC2", "mediation log: max: cait: deInit call - memory threshold " + deInitPriorityQueue);
        } else {
            isLowMemory = false;
        }

        if (isLowMemory) {
            // Set before the de-init so it stays true until a later pass reaches an exit branch.
            deInitInProgress = true;
            deInitAdUnit(deInitPriorityQueue.peek());
        } else {
            lastDeInitExitReason = "low_memory_or_memory_threshold";
            maxMediationProvider.sendCustomAdUnitInitTracking("de_init_low_end_mode_exit");
            deInitInProgress = false;
        }
    }

    /**
     * Picks the runtime string for experiment variant 1 or 2. Any other variant, or missing data
     * for the chosen variant, gives "". Any exception, including a non-numeric variant or no game
     * callback, is logged and also gives "".
     */
    public String loadAdmonCustomAdUnitRuntime() {
        try {
            String firstVariantData = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_custom_ad_init_var1");
            String secondVariantData = mediation.gameSpecificAdmonCallback.getRuntimeData("admon_custom_ad_init_var2");
            int variant = Integer.parseInt(Experiment.getChosenVariant("admon_custom_ad_init"));
            return (variant == 1 && firstVariantData != null) ? firstVariantData : ((variant == 2 && secondVariantData != null) ? secondVariantData : "");

        } catch (Exception exp) {
            Analytics.logException(exp);
            return "";
        }
    }

    public String getTrackFamily(String eventName) {
        // The base is the tablet flag and the tablet memory threshold, joined by '@'. Only the two
        // de-init events add the low-memory switch, system flag, threshold and current available
        // memory.
        String trackFamily = DeviceInfo.isTablet(mediation.getMActivity()) + "@" + tabletMemoryThreshold;

        trackFamily += (eventName.equals("de_init_low_end_mode") || eventName.equals("de_init_low_end_mode_exit")) ?
                "@" + lowMemorySwitch + "@" + DeviceInfo.isLowMemory(mediation.getMActivity()) + "@" + memDeInitThreshold + "@" + DeviceInfo.getAvailableMemory(mediation.getMActivity()) : "";
        return trackFamily;
    }

    public String getTrackSpecies(int applovinInit, int networkInit, int optimizeLoad) {
        // For example (1, 0, 1) with the audio switch off gives "1@0@1@false".
        return applovinInit + "@" + networkInit + "@" + optimizeLoad + "@" + audioAdInitSwitch;
    }

    public String getTrackGenus(int splitFlag, int audioAdLoadFlag, int audioAdShowFlag, int additionalAdUnitLoadSwitch) {
        // For example (1, 0, 1, 0) gives "1@0@1@0".
        return splitFlag + "@" + audioAdLoadFlag + "@" + audioAdShowFlag + "@" + additionalAdUnitLoadSwitch;
    }

    public String getTrackOrder(String eventName) {
        // A de-init event adds the last destroyed name and an exit event adds the exit reason,
        // both from the de-init chain's state.
        String trackOrder = DeviceInfo.getAndroidVersion() + "@" + osBucket;
        if (eventName.equals("de_init_low_end_mode")) {
            trackOrder += "@" + lastDeInitializedAdUnitName;
        } else if (eventName.equals("de_init_low_end_mode_exit")) {
            trackOrder += "@" + lastDeInitExitReason;
        }
        return trackOrder;
    }

    public void setCustomUnitsParameter(MethodCall data) {
        // The flag is set before any argument is read, so the audio eligibility below reduces to
        // the value of audioAdInitSwitch alone.
        customAdUnitInitEnabled = true;

        // Each argument arrives as a string. An absent or null argument keeps the current value. A
        // non-numeric value for a numeric argument throws out of this method, leaving the later
        // arguments unread.
        if (data.hasArgument("customAudioAdsSwitch")) {
            String value = (String) data.argument("customAudioAdsSwitch");
            if (value != null) {
                audioAdInitSwitch = Boolean.parseBoolean(value);
                // users are eligible for custom-init audio ads based on audioAdSwitch
                AudioAdController.getAudioAdControllerInstance().setCustomInitAudioAdsUserEligibility(!customAdUnitInitEnabled || audioAdInitSwitch);
            }
        }

        if (data.hasArgument("lowMemorySwitchForDeInit")) {
            String value = (String) data.argument("lowMemorySwitchForDeInit");
            if (value != null) {
                lowMemorySwitch = Boolean.parseBoolean(value);
            }
        }

        if (data.hasArgument("osBucket")) {
            String value = (String) data.argument("osBucket");
            if (value != null) {
                osBucket = Integer.parseInt(value);
            }
        }

        if (data.hasArgument("tabletThreshold")) {
            String value = (String) data.argument("tabletThreshold");
            if (value != null) {
                tabletMemoryThreshold = Integer.parseInt(value);
            }
        }

        if (data.hasArgument("deInitInterval")) {
            String value = (String) data.argument("deInitInterval");
            if (value != null) {
                deInitAdUnitInterval = Integer.parseInt(value);
            }
        }

        if (data.hasArgument("memDeInitThreshold")) {
            String value = (String) data.argument("memDeInitThreshold");
            if (value != null) {
                memDeInitThreshold = Long.parseLong(value);
            }
        }
    }

    /**
     * Reports only whether setCustomUnitsParameter has run, not the result of
     * isCustomAdUnitFeatureOnForUser.
     */
    public boolean getCustomAdUnitEnabledForUser() {
        return this.customAdUnitInitEnabled;
    }
}
