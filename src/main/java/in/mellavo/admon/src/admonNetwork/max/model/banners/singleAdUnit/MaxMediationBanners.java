/*
 * Runs one MAX banner ad: it builds a MaxAdView for the chosen banner id, attaches it to the
 * activity's content view, loads it, shows or hides it, and handles load, failure and display
 * events. Units are registered by name through initAdUnit. init then picks the banner id, creates
 * the view and may load at once. load posts its work to the UI thread and sets loadInProgress;
 * onLoaded and onAdLoadFailed clear it, record isBannerLoaded, and either show the banner (when
 * shouldShow is set) or schedule retries. Price ceilings are held as pending until a view with the
 * matching id exists. A second view, flutterBannerView, is driven separately for Flutter hosts.
 */
package in.mellavo.admon.src.admonNetwork.max.model.banners.singleAdUnit;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import in.mellavo.AdsGameSpecific;
import in.mellavo.GameSpecific;
import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.model.AdUnitBanner;
import in.mellavo.admon.src.admonNetwork.max.MaxAds;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.CustomAdapterController;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.ExternalCustomAdapterController;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationConstants;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MaxMediationBanners {

    /**
     * Shared instance; the delayed retry in onAdLoadFailed calls load on it rather than on this.
     * Most state is static and so shared by every instance, while the views,
     * isFirstLoadRequestSent and bannerShownScreen belong to each instance.
     */
    public static MaxMediationBanners maxBNObj = new MaxMediationBanners();
    /**
     * Maps ad unit id to unit name; together with adUnitsMap, which is keyed by name, it lets
     * getAdUnitForAdUnitId go from id to name to unit.
     */
    private static final HashMap<String, String> adUnitIdToName = new HashMap<>();
    private static final HashMap<String, AdUnitBanner> adUnitsMap = new HashMap<>();
    /**
     * Set true in onLoaded and false in onAdLoadFailed; showBanner uses it to choose between
     * showing the view and requesting a load.
     */
    private static boolean isBannerLoaded = false;
    private static boolean isInitDone = false;
    /**
     * Set only inside load's UI runnable, not when load returns, and cleared by the load
     * callbacks; while it is true, showBanner returns false and the not-shown retry skips its
     * reload.
     */
    private static boolean loadInProgress = false;
    /**
     * Wanted visibility, set by showBanner and hideBanner; onLoaded shows the banner only when it
     * is true, and load hides a freshly requested view when it is false.
     */
    private static boolean shouldShow = false;
    private boolean isFirstLoadRequestSent = false;
    /**
     * Chosen by updateBannerAdUnit and used as the key for every unit lookup; load compares it
     * with the view's id to detect a changed unit.
     */
    private static String MAX_BANNER_AD_UNIT_ID = "";
    /**
     * Timestamp of the latest request; load latency in the callbacks and the view tracking are
     * measured from it.
     */
    private static long adRequestTime = 0;
    private MaxAdView maxAdView;
    private MaxAdView flutterBannerView;
    /**
     * RelativeLayout created by the last changeBannerPosition, kept so the next call can detach
     * it.
     */
    private ViewGroup bannerPositionContainer;
    /**
     * Last ceiling actually applied to the view; it is reported in onLoaded's revenue string.
     */
    private static String currentCPMCeilSet = "";
    private static String cpmCeilAdUnitId = "";
    /**
     * Pending ceiling and its unit id; a non-empty value means "still to apply", and init, load
     * and addBannerToFlutterView retry it.
     */
    private static String cpmCeilValueToSet = "";
    /**
     * Starts as the applied ceiling and is replaced by newCPMCeilAfterBannerImpressionReceived;
     * both ceilings must be non-empty to appear in the load tracking.
     */
    private static String cpmCeilPostImpression = "";
    /**
     * Screen on which the banner was last shown; showBanner compares it with the current screen.
     */
    private String bannerShownScreen = "";

    //flutter
    private void createFlutterBannerView(Activity activity, AdUnitBanner adUnit) {
        // Any earlier Flutter view is detached and destroyed first, so repeated calls replace the
        // view instead of stacking copies in the content view.
        if (flutterBannerView != null) {
            if (flutterBannerView.getParent() != null) {
                ((ViewGroup) flutterBannerView.getParent()).removeView(flutterBannerView);
            }
            flutterBannerView.destroy();
        }
        flutterBannerView = new MaxAdView(adUnit.getAdUnitId(), activity);
        GameSpecific.setFlutterBannerBackgroundColor(flutterBannerView);
        flutterBannerView.setExtraParameter("adaptive_banner", "true");
        // The height is the adaptive banner height in dp converted to pixels, the width fills the
        // parent, and the gravity pins the view to the top or bottom edge.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        if (AdsGameSpecific.getIsBannerAtTop()) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.BOTTOM;
        }
        flutterBannerView.setLayoutParams(params);

        ViewGroup rootView = activity.findViewById(android.R.id.content);
        rootView.addView(flutterBannerView);

        flutterBannerView.setPlacement(adUnit.getName());

        // A refresh interval is passed only when limited ad type init is enabled and the value is
        // positive; zero or less leaves the SDK's own refresh.
        if (Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitEnabled()) {
            int refreshIntervalBN = Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitBannerRefreshInterval();
            if (refreshIntervalBN > 0) {
                flutterBannerView.setExtraParameter("ad_refresh_seconds", "" + refreshIntervalBN);
            }
        }

        // Both views report to the same MaxAds singleton, so revenue, load and review callbacks
        // from either view reach one receiver.
        flutterBannerView.setRevenueListener(MaxAds.getInstance());
        flutterBannerView.setListener(MaxAds.getInstance());
        flutterBannerView.setAdReviewListener(MaxAds.getInstance());

    }

    public static boolean getIsBannerLoaded() {
        return isBannerLoaded;
    }

    /**
     * Called after each successful load. It does nothing unless the retry feature is enabled and
     * the banner is wanted visible. Otherwise it posts a reload after bannerNotShownRetryDelay
     * seconds (for example 30 s becomes 30000 ms) and tracks last load time@last view time, with
     * "1@1" or "0@1" depending on isBannerLoaded.
     */
    private void scheduleBannerNotShownRetryCall() {
        if (!MaxAds.getInstance().getMaxFeatureControllerInstance().getBannerLoadFailRetryInstance().isFeatureEnabled()) {
            return;
        }

        if (!shouldShow) {
            return;
        }

        int retryDelay = MaxAds.getInstance().getMaxFeatureControllerInstance().getBannerLoadFailRetryInstance().getBannerLoadFailRetryRuntime().bannerNotShownRetryDelay;
        long delayMillis = TimeUnit.SECONDS.toMillis(retryDelay);

        // A Handler built without a Looper binds to the calling thread's Looper, so this must run
        // on a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // The unit is looked up when the runnable fires, using whatever id is current at that
            // moment.
            AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID);
            if (!loadInProgress) {
                load();
            }
            MaxAds.getInstance().sendAdTracking("banner",
                    "not_shown_retry", "" + adUnit.getLastLoadTime() + "@" + adUnit.getLastViewTime(), isBannerLoaded ? "1@1" : "0@1", adUnit.getAdUnitId(), "");
        }, delayMillis);

    }

    /**
     * Walks adUnitsMap, recording id to name for each entry it visits, and stops at the first name
     * starting with "BANNER". HashMap order is not defined, so when several names qualify, the
     * code does not fix which one wins, and entries after the break are not added to
     * adUnitIdToName here. Example: with {"INTER"→"b2", "BANNER"→"a1"}, if INTER is visited first,
     * both ids are mapped and the id becomes "a1". With no match, the id is left empty.
     */
    private void updateBannerAdUnit() {
        String newAdUnitId = "";

        for (Map.Entry<String, AdUnitBanner> element : adUnitsMap.entrySet()) {
            AdUnitBanner adUnit = element.getValue();
            adUnitIdToName.put(adUnit.getAdUnitId(), adUnit.getName());

            if (adUnit.getName().startsWith("BANNER")) {
                newAdUnitId = adUnit.getAdUnitId();
                break;
            }
        }
        MAX_BANNER_AD_UNIT_ID = newAdUnitId;
    }

    /**
     * Looks the unit up by the literal name "BANNER", not by MAX_BANNER_AD_UNIT_ID, and does
     * nothing if it is absent. It repeats load's steps on flutterBannerView, but it creates and
     * attaches views directly on the calling thread, so callers must be on the UI thread.
     */
    public void addBannerToFlutterView(Activity activity) {
        AdUnitBanner adUnit = this.getAdUnitsMap().get("BANNER");
        if (adUnit == null) {
            return;
        }
        createFlutterBannerView(activity, adUnit);

        // The count is raised before loading, so the "request" tracking below reports the updated
        // count.
        adUnit.incRequestCount();
        adRequestTime = MediationUtil.getCurrentTimestamp();

        if (CustomAdapterController.getInstance().shouldDisableSequentialLoadingForInternalFlowLogic("banner")) {
            Log.d("admon", "mediation log: max: customAdapter: turning off sequential loading for BN");
            flutterBannerView.setExtraParameter("disable_precache", "true");
        }

        ExternalCustomAdapterController.getInstance().processLoadAdEvent(adUnit.getAdUnitId(), "banner");

        // A pending ceiling is applied only if maxAdView carries the matching id; in that case the
        // flutter view gets it as well, and otherwise it stays pending.
        if (!cpmCeilValueToSet.isEmpty()) {
            setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
        }

        Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();

        // When maxMediationAPS reports banner ads enabled and its init done, the view is handed to
        // maxMediationAPSBanners for bids instead of calling loadAd here.
        if (MaxAds.getInstance().maxMediationAPS.isAmazonBannerAdsEnabled() && MaxAds.getInstance().maxMediationAPS.getInitDone()) {
            MaxAds.getInstance().maxMediationAPSBanners.getAmazonBannerBids(flutterBannerView);
        } else {
            flutterBannerView.loadAd();
        }

        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");
    }

    /**
     * The banner is moved into a new RelativeLayout in the frame layout only if it already has a
     * parent, and the container of an earlier call is removed. The height is fixed at 50 dp.
     */
    public void changeBannerPosition() {
        //move the banner view into a relative layout and align it to the configured position
        Mediation.getInstance().getMActivity().runOnUiThread(() -> {
            // A fresh container is built on each call; if the banner has no parent yet, it is
            // never attached and is discarded.
            ViewGroup parent = new RelativeLayout(Mediation.getInstance().getMActivity());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F,
                            Mediation.getInstance().getMActivity().getResources().getDisplayMetrics()));

            // Top alignment needs both the top setting and no forced-bottom override; every other
            // case aligns to the bottom.
            if (AdsGameSpecific.getIsBannerAtTop() && !AdsGameSpecific.shouldDisplayBannerAtBottom()) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (maxAdView != null && maxAdView.getParent() != null) {
                ViewGroup oldParent = (ViewGroup) maxAdView.getParent();
                oldParent.removeView(maxAdView);
                // When the banner's parent is not the earlier container (for example, the content
                // root set up by init on the first call), only the banner itself is removed.
                if (oldParent == bannerPositionContainer && oldParent.getParent() != null) {
                    ((ViewGroup) oldParent.getParent()).removeView(oldParent);
                }
                AdsGameSpecific.getFrameLayout().addView(parent);
                parent.addView(maxAdView, params);
                bannerPositionContainer = parent;
            }
        });
    }

    public boolean doesFirstLoadRequestSent() {
        return isFirstLoadRequestSent;
    }


    /**
     * Two lookups, id to name and then name to unit; an unknown id gives a null name, and
     * HashMap.get(null) returns null instead of throwing. Any exception is logged and also yields
     * null.
     */
    public AdUnitBanner getAdUnitForAdUnitId(String adUnitId) {
        AdUnitBanner adUnit;
        try {
            adUnit = adUnitsMap.get(adUnitIdToName.get(adUnitId));
        } catch (Exception e) {
            adUnit = null;
            Analytics.logException(e);
        }
        return adUnit;
    }

    public int getAdUnitsActive() {
        return adUnitsMap.size();
    }

    /**
     * Returns the live map, not a copy, so callers' changes affect every lookup here.
     */
    public HashMap<String, AdUnitBanner> getAdUnitsMap() {
        return adUnitsMap;
    }


    /**
     * Only checks that the view exists and then calls load; it returns true even when load
     * declines, so showBanner reports true in that case.
     */
    public boolean getBids() {
        if (maxAdView == null) {
            Log.d("DTC2", "mediation log: max: banner: banner view is null");
            return false;
        }

        load();

        return true;
    }

    /**
     * Returns 0 when no unit matches the current id; getLastBannerShowTime below does the same.
     */
    public long getLastBannerLoadTime() {
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID);
        if (adUnit == null) {
            return 0;
        }
        return adUnit.getLastLoadTime();
    }

    public long getLastBannerShowTime() {
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID);
        if (adUnit == null) {
            return 0;
        }
        return adUnit.getLastViewTime();
    }

    public boolean getShouldShowBanner() {
        return shouldShow;
    }

    /**
     * shouldShow is cleared at once on the calling thread, so a load that finishes later will not
     * show the banner. The view changes run on the UI thread. With no view, only the flag changes,
     * and the method returns true either way.
     */
    public boolean hideBanner() {
        Log.d("DTC2", "mediation log: max: banner: coming here to hide banner ad");
        setShouldShowBanner(false);

        if (maxAdView != null) {
            Mediation.getInstance().getMActivity().runOnUiThread(() -> {
                maxAdView.setVisibility(View.GONE);
                maxAdView.stopAutoRefresh();
                AdUnitBanner adUnit = getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID);
                MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "hidden", "", "", MAX_BANNER_AD_UNIT_ID);
            });
        }

        return true;
    }

    /**
     * Needs initAdUnit calls first and touches views, so it runs on the UI thread; load calls it
     * again from its UI runnable when the id changes. Order matters: the view must exist with the
     * chosen id before the pending ceiling can match it, and isInitDone opens updateAdUnit.
     */
    public void init() {
        updateBannerAdUnit();

        maxAdView = new MaxAdView(MAX_BANNER_AD_UNIT_ID, Mediation.getInstance().getMActivity());
        GameSpecific.setFlutterBannerBackgroundColor(maxAdView);
        maxAdView.setExtraParameter("adaptive_banner", "true");
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(Mediation.getInstance().getMActivity()).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(Mediation.getInstance().getMActivity(), heightDp);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        if (AdsGameSpecific.getIsBannerAtTop()) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.BOTTOM;
        }

        maxAdView.setLayoutParams(params);

        ViewGroup rootView = Mediation.getInstance().getMActivity().findViewById(android.R.id.content);
        rootView.addView(maxAdView);

        maxAdView.setRevenueListener(MaxAds.getInstance());
        maxAdView.setListener(MaxAds.getInstance());
        maxAdView.setAdReviewListener(MaxAds.getInstance());

        // Never cleared in this class, so after the first init every updateAdUnit goes through.
        isInitDone = true;

        if (!cpmCeilValueToSet.isEmpty()) {
            setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
        }

        // With the latency improvement enabled, a load starts right away instead of waiting for a
        // show request.
        if (AdsGameSpecific.getAdmonBannerLatencyImprovementEnabled()) {
            load();
        }

        // showBanner sets shouldShow before it checks for a view, so a show requested before init
        // is remembered and replayed here when the callback flag is on and the experiment variant
        // is 1.
        if (Mediation.getInstance().gameSpecificAdmonCallback.getAdmonShowCallForBannersEnabled()) {
            if (shouldShow && Mediation.getInstance().gameSpecificAdmonCallback.getExperimentVariant("admon_show_banner_call") == 1) {
                showBanner();
            }
        }

        Track.trackCounter("ad_tracking_max", "banner_init",
                MediationConstants.AD_MEDIATION_MAX, "", "", "", "", "", "");
        MaxAds.getInstance().sendCustomAdUnitInitTracking("banner_init");
    }

    /**
     * Keyed by name, so a unit with an existing name replaces the old one; adUnitIdToName is
     * untouched, so id lookups find it only after updateBannerAdUnit or updateAdUnit.
     */
    public void initAdUnit(AdUnitBanner adUnit) {
        adUnitsMap.put(adUnit.getName(), adUnit);
    }


    public boolean isAnyBannerAvailable() {
        return isBannerLoaded;
    }

    public boolean isAnyBannerLoadInProgress() {
        return loadInProgress;
    }

    /**
     * Passes the selective-init gate, the first-load-scheduled gate, a known unit and an existing
     * view (the last failure is tracked as request_fail). It returns true as soon as the work is
     * posted; the outcome arrives through onLoaded or onAdLoadFailed. It does not check
     * loadInProgress itself.
     */
    public boolean load() {

        if (!MaxAds.getInstance().checkAndVerifyAdUnitBasedOnSelectiveInit(MAX_BANNER_AD_UNIT_ID)) {
            return false;
        }

        if (MaxAds.getInstance().getMaxMediationBannerHandler().getFirstBannerLoadScheduled()) {
            return false;
        }

        Log.d("DTC2", "mediation log: max: banner: calling to load banner");
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID);
        if (adUnit == null) {
            Log.d("DTC2", "max log: banner: adUnit is null");
            return false;
        }
        if (maxAdView == null) {
            MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "request_fail", "", "");
            Log.d("DTC2", "mediation log: max: banner: maxAD view is null, so not loading");
            return false;
        }

        Mediation.getInstance().getMActivity().runOnUiThread(() -> {

            // Set inside the runnable, so between load returning and the runnable running,
            // loadInProgress still reads false.
            loadInProgress = true;

            Log.d("DTC2", "mediation log: max: banner: load call " + maxAdView.getAdUnitId() + " " + MAX_BANNER_AD_UNIT_ID);

            // If the chosen id has changed, the old view is destroyed and init() assigns a new
            // maxAdView, which the rest of this runnable then uses. When init() already loads,
            // because the latency improvement is enabled, this request stops there.
            if (!maxAdView.getAdUnitId().equals(MAX_BANNER_AD_UNIT_ID)) {
                Track.trackCounter("ad_tracking_max", adUnit.getTrackP(), "banner_unit_changed",
                        Mediation.getInstance().getScreen(),
                        maxAdView.getAdUnitId(), MAX_BANNER_AD_UNIT_ID, "", "", "");
                if (maxAdView.getParent() != null) {
                    ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
                }
                maxAdView.destroy();
                // recreate the view for the new ad unit id
                init();
                if (AdsGameSpecific.getAdmonBannerLatencyImprovementEnabled()) {
                    return;
                }
            }
            // adUnit was looked up with the current id before posting, so after a recreate it
            // already matches the new view.
            adUnit.incRequestCount();
            MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");

            maxAdView.setPlacement(adUnit.getName());

            if (Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitEnabled()) {
                int refreshIntervalBN = Mediation.getInstance().getFeatureController().getLimitedAdTypesInit().getLimitedAdTypesInitBannerRefreshInterval();
                if (refreshIntervalBN > 0) {
                    maxAdView.setExtraParameter("ad_refresh_seconds", "" + refreshIntervalBN);
                }
            }

            Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();

            // Applying the pending ceiling before the request lets this load use it.
            if (!cpmCeilValueToSet.isEmpty()) {
                setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
            }

            adRequestTime = MediationUtil.getCurrentTimestamp();

            if (CustomAdapterController.getInstance().shouldDisableSequentialLoadingForInternalFlowLogic("banner")) {
                Log.d("admon", "mediation log: max: customAdapter: turning off sequential loading for BN");
                maxAdView.setExtraParameter("disable_precache", "true");
            }

            ExternalCustomAdapterController.getInstance().processLoadAdEvent(adUnit.getAdUnitId(), "banner");

            if (MaxAds.getInstance().maxMediationAPS.isAmazonBannerAdsEnabled() && MaxAds.getInstance().maxMediationAPS.getInitDone()) {
                MaxAds.getInstance().maxMediationAPSBanners.getAmazonBannerBids(maxAdView);
            } else {
                maxAdView.loadAd();
            }

            // Per-instance flag, so the banner handler's show-call check starts only once, on the
            // first request.
            if (!isFirstLoadRequestSent) {
                isFirstLoadRequestSent = true;
                MaxAds.getInstance().getMaxMediationBannerHandler().checkAndRetryForBannerShowCall();
            }

            Log.d("DTC2", "mediation log: max: request banner");
            // When the banner is not wanted, the view stays hidden and does not auto-refresh while
            // the request loads; onLoaded shows it later if shouldShow becomes true.
            if (!shouldShow) {
                maxAdView.setVisibility(View.GONE);
                maxAdView.stopAutoRefresh();
            }
        });

        return true;
    }

    /**
     * Only stored; the next onLoaded puts it in the revenue tracking.
     */
    public void newCPMCeilAfterBannerImpressionReceived(String cpmPI) {
        cpmCeilPostImpression = cpmPI;
    }

    public void onAdClicked(MaxAd maxAd) {
        Log.d("DTC2", "mediation log: max: banner: banner clicked");
        return;
    }

    public void onAdCollapsed(MaxAd maxAd) {
        Log.d("DTC2", "mediation log: max: banner: banner collapsed");
        return;
    }

    /**
     * The error text is cut to at most 50 characters; Math.min keeps shorter texts whole (30 stays
     * 30, 80 becomes 50).
     */
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(
                getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID),
                "view_fail", maxError.toString().substring(0, Math.min(50, maxError.toString().length())), "");
    }

    public void onAdExpanded(MaxAd maxAd) {
        Log.d("DTC2", "mediation log: max: banner: banner expanded");
        return;
    }

    /**
     * Clears the in-progress and loaded flags, reports the status, and tracks latency, the
     * truncated error and "id@waterfall" (just "id@" when there is no waterfall).
     */
    public void onAdLoadFailed(String s, MaxError maxError) {
        Log.d("DTC2", "mediation log: max: banner: banner failed, " + maxError.toString() + " - " + MAX_BANNER_AD_UNIT_ID);
        this.loadInProgress = false;
        isBannerLoaded = false;
        AdUnitBanner adUnit = (AdUnitBanner) getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID);
        Mediation.getInstance().updateAdUnitLoadStatus(isBannerLoaded, adUnit);

        String additional_params = adUnit.getAdUnitId() + "@";
        if (maxError.getWaterfall() != null) {
            additional_params += maxError.getWaterfall().getName();
        }
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(
                adUnit,
                "load_fail", (MediationUtil.getCurrentTimestamp() - adRequestTime) + "",
                maxError.toString().substring(0, Math.min(50, maxError.toString().length())), additional_params);

        // The three parts are joined with dashes into one counter label, and the full error text
        // is sent with it.
        String trackppp = "ad_tracking_max-" + adUnit.getTrackP() + "-load_fail";
        Track.trackCounter("exception", "", maxError.toString(), trackppp, "", "", "", "", "");


        // retry the banner call
        if (MaxAds.getInstance().getMaxFeatureControllerInstance().getBannerLoadFailRetryInstance().isFeatureEnabled()) {

            int retryDelay = MaxAds.getInstance().getMaxFeatureControllerInstance().getBannerLoadFailRetryInstance().getBannerLoadFailRetryRuntime().bannerRetryDelay;
            long delayMillis = TimeUnit.SECONDS.toMillis(retryDelay);

            Handler handler = new Handler();
            // Each failure schedules one more retry after bannerRetryDelay seconds (10 becomes
            // 10000 ms), so failures repeat at that spacing while they continue and the feature
            // stays on.
            handler.postDelayed(() -> {
                maxBNObj.load();
                MaxAds.getInstance().sendAdTracking("banner",
                        "delayed_retry", retryDelay + "", "", "", adUnit.getAdUnitId());
            }, delayMillis);
        }

        return;
    }

    /**
     * Clears loadInProgress, marks the banner loaded, shows it if wanted, tracks load latency and
     * revenue, schedules the not-shown retry, and sends the first-load tracking.
     */
    public void onLoaded(MaxAd maxAd) {
        Log.d("DTC2", "mediation log: max: banner: banner loaded: id " + MAX_BANNER_AD_UNIT_ID + ", network " + maxAd.getNetworkName());
        this.loadInProgress = false;
        isBannerLoaded = true;
        AdUnitBanner adUnit = (AdUnitBanner) getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID);
        Mediation.getInstance().updateAdUnitLoadStatus(isBannerLoaded, adUnit);

        if (shouldShow) {
            Log.d("DTC2", "mediation log: max: banner loaded - and being shown: " + MAX_BANNER_AD_UNIT_ID);
            showBanner();
        }

        // track the load time and revenue
        String revenueTracking = maxAd.getNetworkName() + "@";
        try {
            Formatter fmt = new Formatter(Locale.US);
            if (!currentCPMCeilSet.isEmpty() && !cpmCeilPostImpression.isEmpty()) {
                fmt.format("%.6f", Double.parseDouble(currentCPMCeilSet));

                revenueTracking += fmt.toString() + ",";
                fmt.close();
                fmt = new Formatter(Locale.US);
                fmt.format("%.6f", Double.parseDouble(cpmCeilPostImpression));

                revenueTracking += fmt.toString() + ",";
                fmt.close();
            }
            fmt = new Formatter(Locale.US);
            fmt.format("%.6f", maxAd.getRevenue());

            revenueTracking += fmt.toString();
            fmt.close();
        } catch (Exception ex) {
            Analytics.logException(ex);
        }

        Log.d("DTC2", "mediation log: max: banner load tracking genus field " + revenueTracking + " " + currentCPMCeilSet + " " + cpmCeilPostImpression);

        String additionalParameters = adUnit.getAdUnitId() + "@" + maxAd.getNetworkPlacement() + "@" + maxAd.getWaterfall().getName();
        // Format: load latency@time since the last load@request count.
        String param = (MediationUtil.getCurrentTimestamp() - adRequestTime) + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();
        MaxAds.getInstance().sendAdTrackingWithAdUnitId(adUnit,
                "load", param, revenueTracking, additionalParameters);

        scheduleBannerNotShownRetryCall();
        MaxAds.getInstance().getMaxMediationBannerHandler().sendTrackingOnFirstLoadSuccess(adUnit);

        Mediation.getInstance().getFeatureController().sendDataBeforeAdLoad();
        return;
    }

    /**
     * Three cases. A null or empty id or value changes nothing. With no view, or a view with a
     * different id, the value is stored as pending and replaces any earlier pending value. When
     * the id matches, the value is set on maxAdView and also on flutterBannerView, whatever that
     * view's id, recorded as current and post-impression, and the pending value is cleared.
     * Example: ("u1", "0.8") before init stays pending, then init creates the u1 view and applies
     * it.
     */
    public void setPriceCeilingCPM(String adUnit, String bidValue) {
        Log.d("DTC2", "mediation log: max: PCB: setPriceCeilingCPM " + adUnit + " " + bidValue);
        if (adUnit == null || adUnit.isEmpty() || bidValue == null || bidValue.isEmpty()) {
        } else if (maxAdView == null || !maxAdView.getAdUnitId().equals(adUnit)) {
            cpmCeilValueToSet = bidValue;
            cpmCeilAdUnitId = adUnit;
        } else {
            Log.d("DTC2", "mediation log: max: PCB: actual setPriceCeilingCPM " + adUnit + " " + bidValue);
            maxAdView.setExtraParameter("mCv4b", bidValue);
            if (flutterBannerView != null) {
                flutterBannerView.setExtraParameter("mCv4b", bidValue);
            }

            currentCPMCeilSet = bidValue;
            cpmCeilPostImpression = bidValue;

            cpmCeilValueToSet = "";
            cpmCeilAdUnitId = "";
        }
    }

    public void setShouldShowBanner(boolean val) {
        shouldShow = val;
    }

    /**
     * shouldShow is set before the other checks, so a show asked for while loading or before the
     * view exists is kept: onLoaded or init shows it later. If nothing is loaded yet, it returns
     * getBids, which starts a load.
     */
    public boolean showBanner() {

        if (!MaxAds.getInstance().checkAndVerifyAdUnitBasedOnSelectiveInit(MAX_BANNER_AD_UNIT_ID)) {
            return false;
        }

        Log.d("DTC2", "mediation log: max: banner: coming here to show banner ad");
        setShouldShowBanner(true);

        if (AdsGameSpecific.shouldChangeBannerPosition()) {
            changeBannerPosition();
        }

        // Returns false while a load runs; onLoaded calls showBanner once it completes, because
        // shouldShow is now true.
        if (loadInProgress) {
            Log.d("DTC2", "mediation log: max: banner: load already in progress");
            return false;
        }

        if (maxAdView == null) {
            Log.d("DTC2", "mediation log: max: banner: banner view is null");
            try {
                Track.trackCounter("ad_tracking_debug", "BANNER", "null_value_tracking", "", MAX_BANNER_AD_UNIT_ID, "adObj_null", "", "", "");
            } catch (Exception ex) {
                Analytics.logException(ex);
            }
            return false;
        }

        if (!isBannerLoaded) {
            return getBids();
        }
        AdUnitBanner adUnit = (AdUnitBanner) getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID);

        Mediation.getInstance().getMActivity().runOnUiThread(() -> {
            // Both sides are lowercased, so the match on the serving network's name ignores case;
            // a null name skips the external show call.
            if (adUnit.getNetworkServed() != null
                    && adUnit.getNetworkServed().toLowerCase().contains("ps custom network 2".toLowerCase(Locale.US))) {
                ExternalCustomAdapterController.getInstance().sendBannerShowCall();
            }
            maxAdView.setVisibility(View.VISIBLE);
            maxAdView.startAutoRefresh();
            Mediation.getInstance().getMediationBannerHandler().sendShowStatusTracking(true);

            // send view tracking only when the banner is shown on a different screen
            String previousScreen = bannerShownScreen;
            bannerShownScreen = Mediation.getInstance().getScreen();
            if (!previousScreen.equals(Mediation.getInstance().getScreen())) {
                MaxAds.getInstance().sendAdTrackingWithAdUnitId(getAdUnitForAdUnitId(MAX_BANNER_AD_UNIT_ID),
                        "view", "" + PSUtil.isOnline(), "" + (MediationUtil.getCurrentTimestamp() - adRequestTime));
            }
        });
        return true;
    }

    /**
     * Does nothing until addBannerToFlutterView has created the view. It toggles visibility and
     * auto refresh on the UI thread and leaves shouldShow alone.
     */
    public void showOrHideFlutterBanner(Activity activity, boolean showBanner) {
        if (flutterBannerView == null) {
            return;
        }
        if (showBanner) {
            activity.runOnUiThread(() -> {
                Log.d("DTC2", "mediation log: max: banner: Flutter showing banner");
                flutterBannerView.setVisibility(View.VISIBLE);
                flutterBannerView.startAutoRefresh();
            });
        } else {
            activity.runOnUiThread(() -> {
                Log.d("DTC2", "mediation log: max: banner: Flutter hiding banner");
                flutterBannerView.setVisibility(View.GONE);
                flutterBannerView.stopAutoRefresh();
            });
        }
    }

    /**
     * Ignored before init. It registers the unit under its id and name, picks the banner id again
     * and loads; if the id changed, load's runnable destroys the old view and rebuilds it through
     * init. The argument must be an AdUnitBanner, or the cast throws.
     */
    public void updateAdUnit(AdUnit adUnitRef) {

        if (!isInitDone) {
            return;
        }

        AdUnitBanner adUnit = (AdUnitBanner) adUnitRef;

        adUnitIdToName.put(adUnit.getAdUnitId(), adUnit.getName());
        adUnitsMap.put(adUnitRef.getName(), adUnit);
        updateBannerAdUnit();

        Log.d("DTC2", "mediation log: max: banner: update ad unit");
        load();
    }
}
