/*
 * Runs the AppLovin MAX banner ads for two views: a native view held in maxAdView and a separately
 * created Flutter-side view. Ad units are registered by name, and updateBannerPlacement picks as
 * the active id the first unit, in map iteration order, whose name starts with "BANNER". init
 * builds and attaches the native view; load requests ads, directly or through the Amazon bid path.
 * The load callbacks set shared static flags and show the banner if a show was asked for.
 * showPlacement and hidePlacement toggle visibility and auto-refresh. Price ceilings wait until a
 * view with the matching id exists. Units must be registered with initAdUnit before init, and
 * updateAdUnit does nothing until init has run.
 */
package in.mellavo.admon.src.admonNetwork.max.model;

import android.app.Activity;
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
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.model.UidIntegration;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class MaxMediationBanners extends MaxMediationProvider {
    /**
     * Shared instance. All state except the two views and their position container is static, so it is shared by every
     * instance.
     */
    public static MaxMediationBanners maxBNObj = new MaxMediationBanners();
    /**
     * Set true by onLoaded and false by onAdLoadFailed. showPlacement reads it to choose between
     * showing the view and requesting a new ad.
     */
    private static boolean isBannerLoaded = false;
    /**
     * Set only by init and never reset here. updateAdUnit returns early while it is false.
     */
    private static boolean isInitDone = false;
    /**
     * Set on the UI thread inside load and cleared by either load callback. While it is set,
     * showPlacement returns false without showing.
     */
    private static boolean loadInProgress = false;
    /**
     * Records whether the banner is wanted on screen. onLoaded shows the banner when it is true,
     * and load hides the view after requesting when it is false.
     */
    private static boolean shouldShow = false;
    private MaxAdView maxAdView;
    /**
     * Kept separate from maxAdView. addBannerToFlutterView replaces it on every call.
     */
    private MaxAdView flutterBannerView;
    /**
     * The RelativeLayout wrapper most recently made by changeBannerPosition, kept so the next
     * reposition can detach it as well.
     */
    private ViewGroup bannerPositionContainer;
    /**
     * Holds the ad unit id of the chosen banner unit, not its name. Stays empty when no registered
     * name starts with "BANNER".
     */
    private static String MAX_BANNER_PLACEMENT = "";
    /**
     * Keyed by unit name. Adding a unit with an existing name replaces the earlier one.
     */
    private static final HashMap<String, AdUnit> adUnitsMap = new HashMap<>();
    /**
     * Maps ad unit id to unit name, so an id can be resolved to its AdUnit through adUnitsMap.
     */
    private static final HashMap<String, String> adUnitToPlacement = new HashMap<>();
    private static boolean shouldShowFlutterBanner = false;
    /**
     * Timestamp of the latest request. Load, load-fail and view tracking report the current time
     * minus this value as latency.
     */
    private static long adRequestTime = 0;

    //Price ceiling state, also reported in load tracking
    private static String currentCPMCeilSet = "";
    /**
     * A non-empty cpmCeilValueToSet marks a ceiling still waiting for a view whose id equals
     * cpmCeilAdUnitId.
     */
    private static String cpmCeilAdUnitId = "";
    private static String cpmCeilValueToSet = "";

    /**
     * Reported beside currentCPMCeilSet in the load genus field, and only when both are non-empty.
     */
    private static String cpmCeilPostImpression = "";


    /**
     * Only stores the value. The next onLoaded reports it, and the next applied ceiling overwrites
     * it.
     */
    public void newCPMCeilAfterBannerImpressionReceived(String newCPMCeil) {
        cpmCeilPostImpression = newCPMCeil;
    }


    /**
     * The previous Flutter view is detached and destroyed before a new one is made, so repeated
     * calls don't stack views in the content root. Height comes from the adaptive banner size
     * converted from dp to px; for example, a 50 dp height at density 2 gives 100 px.
     */
    private void createFlutterBannerView(Activity currentActivity, AdUnit adUnit) {
        if (flutterBannerView != null) {
            if (flutterBannerView.getParent() != null) {
                ((ViewGroup) flutterBannerView.getParent()).removeView(flutterBannerView);
            }
            flutterBannerView.destroy();
        }
        flutterBannerView = new MaxAdView(adUnit.getAdUnitId(), currentActivity);
        GameSpecific.setFlutterBannerBackgroundColor(flutterBannerView);
        flutterBannerView.setExtraParameter("adaptive_banner", "true");
        AppLovinSdkUtils.Size adaptiveAdSize = MaxAdFormat.BANNER.getAdaptiveSize(currentActivity);
        int heightDp = adaptiveAdSize.getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(currentActivity, heightDp);
        FrameLayout.LayoutParams layout;
        layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        if (AdsGameSpecific.getIsBannerAtTop()) {
            layout.gravity = Gravity.TOP;
        } else {
            layout.gravity = Gravity.BOTTOM;
        }
        flutterBannerView.setLayoutParams(layout);
        ViewGroup rootView = currentActivity.findViewById(android.R.id.content);
        rootView.addView(flutterBannerView);
        flutterBannerView.setPlacement(adUnit.getName());
        // A custom refresh interval is passed only when limited ad-type init is on and the
        // interval is positive. Zero or a negative value keeps the SDK default.
        if (maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitEnabled()) {
            int refreshTime = maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitBannerRefreshInterval();
            if (refreshTime > 0) {
                flutterBannerView.setExtraParameter("ad_refresh_seconds", String.valueOf(refreshTime));
            }
        }

        flutterBannerView.setRevenueListener(maxMediationProvider);
        flutterBannerView.setListener(maxMediationProvider);
        flutterBannerView.setAdReviewListener(maxMediationProvider);
    }
    public static boolean getIsBannerLoaded() {
        return isBannerLoaded;
    }

    /**
     * Resets the id first, so with no matching name it ends up empty. The loop also fills
     * adUnitToPlacement, but only for units visited up to and including the match. For example, if
     * "BANNER" is iterated before "INTER", INTER's id is not mapped by this call.
     */
    private void updateBannerPlacement(){
        MAX_BANNER_PLACEMENT = "";
        Iterator<Map.Entry<String, AdUnit>> itr = adUnitsMap.entrySet().iterator();
        while(itr.hasNext())
        {
            AdUnit unit= itr.next().getValue();
            adUnitToPlacement.put(unit.getAdUnitId(),unit.getName());
            if (unit.getName().startsWith("BANNER")) {
                MAX_BANNER_PLACEMENT = unit.getAdUnitId();
                break;
            }
        }
    }
    /**
     * Looks up the exact key "BANNER", unlike the prefix match used for the native view, and
     * returns silently without it. Each call builds a fresh view, counts and timestamps a request,
     * then loads through Amazon bids or loadAd directly.
     */
    @Override
    public void addBannerToFlutterView(Activity currentActivity) {
        AdUnit adUnit = getAdUnitsMap().get("BANNER");
        if (adUnit == null) return;
        createFlutterBannerView(currentActivity, adUnit);
        adUnit.incRequestCount();
        adRequestTime = MediationUtil.getCurrentTimestamp();
        // The pending ceiling is applied only if maxAdView's id matches. When it does, it is set
        // on both views before this request.
        if (!cpmCeilValueToSet.equals("")) {
             setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
        }
        if (UidIntegration.getUidIntegrationObj().getIsUidFeatureEligible() && UidIntegration.getUidIntegrationObj().isValidUidTokenAvailable()) {
            Log.d("DTC2", "mediation log: uid: setting uid token Banner load");
            UidIntegration.getUidIntegrationObj().setUidToken();
        }
        if (maxMediationAPS.isAmazonBannerAdsEnabled() && maxMediationAPS.getInitDone()) {
            maxMediationAPSBanners.getAmazonBannerBids(flutterBannerView);
        }else{
            flutterBannerView.loadAd();
        }
        sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");
    }

    /**
     * Runs on the UI thread. The banner is wrapped in a new RelativeLayout with a fixed 50 dp
     * height, not the adaptive height used in init. It is moved only when it is currently attached
     * to a parent.
     */
    public void changeBannerPosition() {
        Mediation.mediation.getMActivity().runOnUiThread(() -> {
            ViewGroup viewGroup = new RelativeLayout(Mediation.mediation.getMActivity());

            RelativeLayout.LayoutParams displayParam;

            // Create new params to use for the banner view.
            displayParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, Mediation.mediation.getMActivity().getResources().getDisplayMetrics()));

            // The banner goes on top only when top placement is set and bottom display is not
            // forced; every other combination aligns it to the bottom.
            if (AdsGameSpecific.getIsBannerAtTop() && !AdsGameSpecific.shouldDisplayBannerAtBottom()) {
                displayParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                displayParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            displayParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Change the banner position
            if (maxAdView != null && maxAdView.getParent() != null) {
                ViewGroup oldParent = (ViewGroup) maxAdView.getParent();
                oldParent.removeView(maxAdView);
                // Removes the wrapper left by an earlier call, so repeated repositioning doesn't
                // leave empty containers in the frame layout.
                if (oldParent == bannerPositionContainer && oldParent.getParent() != null) {
                    ((ViewGroup) oldParent.getParent()).removeView(oldParent);
                }
                AdsGameSpecific.getFrameLayout().addView(viewGroup);
                viewGroup.addView(maxAdView, displayParam);
                bannerPositionContainer = viewGroup;
            }
        });
    }

    /**
     * Resolves in two steps, id to name and then name to unit. An id never mapped by
     * updateBannerPlacement or updateAdUnit yields null.
     */
    @Override
    public AdUnit getAdUnitForAdUnitId(String adUnitId) {
        try {
            String placement = adUnitToPlacement.get(adUnitId);
            return adUnitsMap.get(placement);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public int getAdUnitsActive() {
        return adUnitsMap.size();
    }

    public HashMap<String, AdUnit> getAdUnitsMap() {
        return adUnitsMap;
    }

    /**
     * Fetches no bids itself. It delegates to load and returns true whenever a view exists, even
     * if load then declines.
     */
    public boolean getBids() {
        if (maxAdView == null) {
            Log.d("DTC2", "mediation log: max: banner: banner view is null");
            return false;
        }
        load();
        return true;
    }

    @Override
    public boolean getShouldShowFlutterBanner() {
        return shouldShowFlutterBanner;
    }

    /**
     * Clears the show wish at once, so a load finishing later stays hidden. The view is hidden and
     * its refresh stopped on the UI thread, with a "hidden" event. Returns true in every case.
     */
    public boolean hidePlacement(String screen, String puzzleInfo) {
        Log.d("DTC2", "mediation log: max: banner: coming here to hide banner ad");
        Mediation.mediation.setScreen(screen);
        Mediation.mediation.setPuzzleInfo(puzzleInfo);
        setShouldShowPlacement(false);

        if (maxAdView != null) {
            Mediation.mediation.getMActivity().runOnUiThread(() -> {
                maxAdView.setVisibility(View.GONE);
                maxAdView.stopAutoRefresh();
                AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
                sendAdTrackingWithAdUnitId(adUnit, "hidden", "", "", MAX_BANNER_PLACEMENT);
            });
        }
        return true;
    }
    
    @Override
    public void init() {
        //Initializing max banner ad
        updateBannerPlacement();
        // updateBannerPlacement must run first so this view is built for the currently chosen id.
        // load calls init again to rebuild the view after the id changes.
        maxAdView = new MaxAdView(MAX_BANNER_PLACEMENT, Mediation.mediation.getMActivity());
        GameSpecific.setFlutterBannerBackgroundColor(maxAdView);
        maxAdView.setExtraParameter("adaptive_banner", "true");
        AppLovinSdkUtils.Size adaptiveAdSize = MaxAdFormat.BANNER.getAdaptiveSize(Mediation.mediation.getMActivity());
        int heightDp = adaptiveAdSize.getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(Mediation.mediation.getMActivity(), heightDp);
        FrameLayout.LayoutParams layout;
        layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        if (AdsGameSpecific.getIsBannerAtTop()) {
            layout.gravity = Gravity.TOP;
        } else {
            layout.gravity = Gravity.BOTTOM;
        }
        maxAdView.setLayoutParams(layout);
        ViewGroup rootView = Mediation.mediation.getMActivity().findViewById(android.R.id.content);
        rootView.addView(maxAdView);
        maxAdView.setRevenueListener(maxMediationProvider);
        maxAdView.setListener(maxMediationProvider);
        maxAdView.setAdReviewListener(maxMediationProvider);

        // Marked done before the ceiling and load steps, so updateAdUnit calls from here on are
        // processed.
        isInitDone = true;

        if (!cpmCeilValueToSet.equals("")) {
            setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
        }

        // Preloads when the latency improvement is on. load then hides the view if no show was
        // asked for.
        if (AdsGameSpecific.getAdmonBannerLatencyImprovementEnabled()) {
            load();
        }

        // Replays an earlier show request only when the callback enables it, a show is wanted, and
        // the experiment variant is 1.
        if (Mediation.mediation.gameSpecificAdmonCallback.getAdmonShowCallForBannersEnabled()) {
            if (shouldShow) {
                if (Mediation.mediation.gameSpecificAdmonCallback.getExperimentVariant("admon_show_banner_call") == 1) {
                    showPlacement(Mediation.mediation.getScreen(), Mediation.mediation.getPuzzleInfo());
                }
            }
        }
        Track.trackCounter("ad_tracking_max", "banner_init", AD_MEDIATION_MAX, "", "", "", "", "", "");
        maxMediationProvider.sendCustomAdUnitInitTracking("banner_init");
    }

    /**
     * Registers by name only. The id-to-name mapping is filled later by updateBannerPlacement or
     * updateAdUnit.
     */
    public void initAdUnit(AdUnit unit) {
        adUnitsMap.put(unit.getName(), unit);
    }

    /**
     * Checks synchronously for selective-init permission, a resolvable unit and an existing view,
     * then posts the request to the UI thread. A true result means the request was posted, not
     * that it was sent.
     */
    public boolean load() {
        if (maxMediationProvider.checkAndVerifyAdUnitBasedOnSelectiveInit(MAX_BANNER_PLACEMENT)) {
            Log.d("DTC2", "mediation log: max: banner: calling to load banner");
        } else {
            return false;
        }

        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
        if (adUnit == null) {
            Log.d("DTC2", "max log: banner: adUnit is null");
            return false;
        }

        if (maxAdView == null) {
            sendAdTrackingWithAdUnitId(adUnit, "request_fail", "", "");
            Log.d("DTC2", "mediation log: max: banner: maxAD view is null, so not loading");
            return false;
        }

        Mediation.mediation.getMActivity().runOnUiThread(() -> {
            loadInProgress = true;
            Log.d("DTC2", "mediation log: max: banner: load call " + maxAdView.getAdUnitId() + " " + MAX_BANNER_PLACEMENT);
            // A differing id means updateAdUnit() switched placements after the view was built.
            // The old view is destroyed, and init() replaces maxAdView with one for the new id
            // before the lines below use it. When init() already loads, this request stops there.
            if (!maxAdView.getAdUnitId().equals(MAX_BANNER_PLACEMENT)) {
                Track.trackCounter("ad_tracking_max", adUnit.getTrackP(), "banner_unit_changed", Mediation.mediation.getScreen(), maxAdView.getAdUnitId(), MAX_BANNER_PLACEMENT, "", "", "");
                if (maxAdView.getParent() != null) {
                    ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
                }
                maxAdView.destroy();
                init();
                if (AdsGameSpecific.getAdmonBannerLatencyImprovementEnabled()) {
                    return;
                }
            }
            // Counted before tracking, so the first request reports "1".
            adUnit.incRequestCount();
            sendAdTrackingWithAdUnitId(adUnit, "request", "" + adUnit.getRequestCount(), "");
            maxAdView.setPlacement(adUnit.getName());

            if (maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitEnabled()) {
                int refreshTime = maxMediationProvider.getLimitedAdTypesInitInstance().getLimitedAdTypesInitBannerRefreshInterval();
                if (refreshTime > 0) {
                    maxAdView.setExtraParameter("ad_refresh_seconds", String.valueOf(refreshTime));
                }
            }

            if (UidIntegration.getUidIntegrationObj().getIsUidFeatureEligible() && UidIntegration.getUidIntegrationObj().isValidUidTokenAvailable()) {
                Log.d("DTC2", "mediation log: uid: setting uid token on Banner load");
                UidIntegration.getUidIntegrationObj().setUidToken();
            }

            // Applied before the request so the ad call carries the ceiling.
            if (!cpmCeilValueToSet.equals("")) {
                setPriceCeilingCPM(cpmCeilAdUnitId, cpmCeilValueToSet);
            }

            adRequestTime = MediationUtil.getCurrentTimestamp();
            if (maxMediationAPS.isAmazonBannerAdsEnabled() && maxMediationAPS.getInitDone()) {
                maxMediationAPSBanners.getAmazonBannerBids(maxAdView);
            }else{
                maxAdView.loadAd();
            }
            Log.d("DTC2", "mediation log: max: request banner");
            // A preload without a show request stays invisible and non-refreshing until
            // showPlacement makes it visible.
            if (!shouldShow) {
                maxAdView.setVisibility(View.GONE);
                maxAdView.stopAutoRefresh();
            }
        });
        return true;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: banner: banner clicked");
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
        // Tracked as "id@networkPlacement@waterfallName".
        String placementInfo = adUnit.getAdUnitId() + "@" +  ad.getNetworkPlacement() +  "@" + ad.getWaterfall().getName();
        sendAdTrackingWithAdUnitId(adUnit, "click", ad.getAdReviewCreativeId(), ad.getNetworkName(), placementInfo);
        Mediation.mediation.updateForAdClick(adUnit);
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: banner: banner collapsed");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
        // The error text is cut to its first 50 characters; for example, an 80-character message
        // keeps 50 and a 30-character one stays whole.
        sendAdTrackingWithAdUnitId(adUnit, "view_fail", "" + error.toString().substring(0, Math.min(50, error.toString().length())), "");
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: banner: banner expanded");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("DTC2", "mediation log: max: banner: banner failed, " + error.toString() + " - " + MAX_BANNER_PLACEMENT);
        // Clearing both flags makes the next showPlacement request a new ad instead of showing.
        loadInProgress = false;
        isBannerLoaded = false;
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
        updatePlacementLoadStatus(isBannerLoaded, adUnit);
        // Becomes "id@" alone when the error has no waterfall. A separate exception counter then
        // records the full error text.
        String placementInfo = adUnit.getAdUnitId() + "@";
        if (error.getWaterfall() != null) {
            placementInfo += error.getWaterfall().getName();
        }
        sendAdTrackingWithAdUnitId(adUnit, "load_fail", "" + (MediationUtil.getCurrentTimestamp() - adRequestTime), error.toString().substring(0, Math.min(50, error.toString().length())), placementInfo);
        String exceptionTag = "ad_tracking_max-" + adUnit.getTrackP() + "-load_fail";
        Track.trackCounter("exception", "", error.toString(), exceptionTag, "", "", "", "", "");
    }

    public void onLoaded(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: banner: banner loaded: id " + MAX_BANNER_PLACEMENT + ", network " + ad.getNetworkName());
        loadInProgress = false;
        isBannerLoaded = true;
        AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
        updatePlacementLoadStatus(isBannerLoaded, adUnit);

        // isBannerLoaded is already true here, so showPlacement reaches its show branch unless a
        // load is flagged or the selective-init check fails.
        if (shouldShow) {
            Log.d("DTC2", "mediation log: max: banner loaded - and being shown: " + MAX_BANNER_PLACEMENT);
            showPlacement(Mediation.mediation.getScreen(), Mediation.mediation.getPuzzleInfo());
        }
        String genusField = ad.getNetworkName() + "@";
        try {
            Formatter formatter = new Formatter(Locale.US);
            if (!currentCPMCeilSet.equals("") && !cpmCeilPostImpression.equals("")) {
                formatter.format("%.6f", Double.parseDouble(currentCPMCeilSet));
                genusField += formatter + ",";
                formatter.close();
                formatter = new Formatter(Locale.US);
                formatter.format("%.6f", Double.parseDouble(cpmCeilPostImpression));
                genusField += formatter + ",";
                formatter.close();
            }

            formatter = new Formatter(Locale.US);
            formatter.format("%.6f", ad.getRevenue());
            genusField += formatter.toString();
            formatter.close();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        Log.d("DTC2", "mediation log: max: banner load tracking genus field " + genusField + " " + currentCPMCeilSet + " " + cpmCeilPostImpression);
        String placementInfo = adUnit.getAdUnitId() + "@" +  ad.getNetworkPlacement() +  "@" + ad.getWaterfall().getName();
        // The detail field is "latency@timeSinceLastLoad@requestCount".
        sendAdTrackingWithAdUnitId(adUnit, "load", MediationUtil.getCurrentTimestamp() - adRequestTime + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount(), genusField, placementInfo);

        // Set after tracking so the reported gap measures from the previous load, not this one.
        adUnit.setLastLoadTime();
    }

    //If the banner ad view is not ready, the ceiling is stored and applied later
    public void setPriceCeilingCPM(String adUnitId, String ceilingPrice) {
        Log.d("DTC2", "mediation log: max: PCB: setPriceCeilingCPM " + adUnitId + " " + ceilingPrice);
        // An empty or null id or price is ignored and leaves any pending ceiling untouched.
        if (adUnitId == null || adUnitId.equals("")) return;
        if (ceilingPrice == null || ceilingPrice.equals("")) return;
        if (maxAdView != null) {
            // Applies only when the id matches the native view, and the Flutter view gets the same
            // value. Otherwise the value is queued, replacing any earlier pending one, so only the
            // latest waits.
            if (maxAdView.getAdUnitId().equals(adUnitId)) {
                Log.d("DTC2", "mediation log: max: PCB: actual setPriceCeilingCPM " + adUnitId + " " + ceilingPrice);
                maxAdView.setExtraParameter("mCv4b", ceilingPrice);
                if (flutterBannerView != null) {
                    flutterBannerView.setExtraParameter("mCv4b", ceilingPrice);
                }
                currentCPMCeilSet = ceilingPrice;
                cpmCeilPostImpression = ceilingPrice;
                cpmCeilValueToSet = "";
                cpmCeilAdUnitId = "";
            } else {
                cpmCeilValueToSet = ceilingPrice;
                cpmCeilAdUnitId = adUnitId;
            }
        } else {
            cpmCeilValueToSet = ceilingPrice;
            cpmCeilAdUnitId = adUnitId;
        }
    }

    @Override
    public void setShouldShowFlutterBanner(boolean shouldShow) {
        shouldShowFlutterBanner = shouldShow;
    }

    /**
     * Only records the wish; onLoaded and showPlacement act on it.
     */
    public void setShouldShowPlacement(boolean shouldShow) {
        MaxMediationBanners.shouldShow = shouldShow;
    }

    /**
     * Does nothing until addBannerToFlutterView has created a view.
     */
    @Override
    public void showOrHideFlutterBanner(Activity currentActivity, boolean shouldShow) {
        if (flutterBannerView != null) {
            if (shouldShow) {
                currentActivity.runOnUiThread(() -> {
                    Log.d("DTC2", "mediation log: max: banner: Flutter showing banner");
                    flutterBannerView.setVisibility(View.VISIBLE);
                    flutterBannerView.startAutoRefresh();
                });
            } else {
                currentActivity.runOnUiThread(() -> {
                    Log.d("DTC2", "mediation log: max: banner: Flutter hiding banner");
                    flutterBannerView.setVisibility(View.GONE);
                    flutterBannerView.stopAutoRefresh();
                });
            }
        }
    }

    public boolean showPlacement(String screen, String puzzleInfo) {
        if (maxMediationProvider.checkAndVerifyAdUnitBasedOnSelectiveInit(MAX_BANNER_PLACEMENT)) {
            Log.d("DTC2", "mediation log: max: banner: coming here to show banner ad");
        } else {
            return false;
        }

        // Captured before setScreen so view tracking fires only when the screen actually changes.
        String prevScreen = Mediation.mediation.getScreen();
        Mediation.mediation.setScreen(screen);
        Mediation.mediation.setPuzzleInfo(puzzleInfo);
        // Set before the early returns so a banner still loading is shown by onLoaded when it
        // arrives.
        setShouldShowPlacement(true);
        // A reposition is queued even when this call then returns false.
        if (AdsGameSpecific.shouldChangeBannerPosition()) {
            changeBannerPosition();
        }
        if (loadInProgress) {
            Log.d("DTC2", "mediation log: max: banner: load already in progress");
            return false;
        }

        if (maxAdView == null) {
            Log.d("DTC2", "mediation log: max: banner: banner view is null");
            return false;
        }

        // Not loaded yet: requests instead of showing and returns getBids' result, true whenever
        // the view exists.
        if (!isBannerLoaded) {
            return getBids();
        }

        Mediation.mediation.getMActivity().runOnUiThread(() -> {
            maxAdView.setVisibility(View.VISIBLE);
            maxAdView.startAutoRefresh();
            if (!prevScreen.equals(screen)) {
                AdUnit adUnit = getAdUnitForAdUnitId(MAX_BANNER_PLACEMENT);
                sendAdTrackingWithAdUnitId(adUnit, "view", PSUtil.isOnline() + "", (MediationUtil.getCurrentTimestamp() - adRequestTime) + "");
            }
        });
        return true;
    }

    /**
     * Ignored before init. It registers the unit in both maps, re-picks the active id and loads.
     * When the id changed, load destroys the old view and rebuilds it through init.
     */
    public void updateAdUnit(AdUnit unit) {
        if (!isInitDone) return;
        String adUnitId = unit.getAdUnitId();
        adUnitToPlacement.put(adUnitId, unit.getName());
        adUnitsMap.put(unit.getName(), unit);
        updateBannerPlacement();
        Log.d("DTC2", "mediation log: max: banner: update ad unit");
        load();
    }
}
