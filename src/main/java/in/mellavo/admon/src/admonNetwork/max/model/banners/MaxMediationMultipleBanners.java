/*
 * Manages a pool of MAX banner ad units and shows the loaded one with the highest CPM, rotating
 * banners on a timer. Each unit's state (loaded, loading, CPM, scheduled flags) lives in the
 * controller's name-to-unit map, and every change is written back with updateNameToAdUnitMap.
 * checkAndShowBanner picks the winner and calls showBanner, which makes its view visible and marks
 * it consumed. Two delayed Handler posts then reload that unit and re-run the check. The SDK
 * callbacks onLoaded and onAdLoadFailed update unit state and either trigger a show or schedule a
 * retried load. A separate single view for the Flutter host is created and toggled on its own.
 */
package in.mellavo.admon.src.admonNetwork.max.model.banners;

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
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.AdUnit;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Held as a single instance, so the views, timers and flags that drive banner rotation are shared
 * by every caller.
 */
public class MaxMediationMultipleBanners {

    /**
     * Set on the first getMaxMediationMultipleBannersInstance call and not cleared anywhere in
     * this class.
     */
    private static MaxMediationMultipleBanners _maxMediationMultipleBanners;

    /**
     * True while the app wants a banner on screen. It is set by checkAndShowBanner and
     * setShouldShowPlacement and cleared by hidePlacement. It gates the show in onLoaded, the
     * delayed refresh check, and whether load hides the view it requests for.
     */
    private boolean shouldShow = false;
    /**
     * Written alongside shouldShow in checkAndShowBanner and hidePlacement, and read only through
     * getShowingBanner.
     */
    private boolean showingBanner = false;
    /**
     * Only stored and read through its setter and getter.
     */
    private boolean shouldShowFlutterBanner = false;

    // adUnit name (like banner_0)
    private String adUnitNameInView = "";

    /**
     * Owns the ad views and the name-to-unit map that every scan and state update in this class
     * goes through.
     */
    private final MaxMediationProvider _maxMediationProvider;
    private final MaxMediationBannerAdUnitController _maxMediationBannerAdUnitController;

    /**
     * Set just before each show attempt in checkAndShowBanner. Adding the refresh interval to it
     * gives the time when the banner in view becomes due for replacement.
     */
    private long _bannerShownAt = 0L;
    /**
     * Stamped at the end of each onLoaded and read only through getLastBannerLoadTime.
     */
    private long _bannerLoadAt = 0L;

    /**
     * An empty string means no ceiling. load applies either the ceiling or the floor per request
     * when caching is on, while addBannerToFlutterView applies both only when the ceiling is
     * non-empty.
     */
    private String cpmCeilValueToSet = "";
    private String cpmFloorValueToSet = "";

    /**
     * Used only in the genus tracking string in onLoaded, and only when it and the unit's own
     * ceiling and floor are all non-empty.
     */
    private String cpmCeilPostImpression = "";

    /**
     * showBanner sends a "view" tracking event only when the current screen differs from this
     * value. Because it starts empty, the first show on a named screen always fires the event.
     */
    private String bannerShownScreen = "";

    // set once the first ad unit config has been processed
    private boolean isFirstLoadRequestSent = false;

    /**
     * Captured after each successful show. checkAndShowBanner uses it to decide whether the banner
     * in view is still inside its display window.
     */
    private int _lastShownBannerRefreshInterval = 0;

    /**
     * At most one instance exists; createFlutterBannerView destroys the previous one before it
     * builds a replacement.
     */
    private MaxAdView flutterBannerView;

    private MaxMediationMultipleBanners(MaxMediationProvider maxMediationProvider) {
        _maxMediationProvider = maxMediationProvider;
        // The controller is given this instance so it can call back into it.
        _maxMediationBannerAdUnitController = new MaxMediationBannerAdUnitController(this, maxMediationProvider);
    }

    /**
     * Replaces any earlier Flutter banner view and attaches the new one to the activity's content
     * root with listeners from the provider. It changes the view tree directly without posting to
     * the UI thread, so callers must already be on the UI thread.
     */
    private void createFlutterBannerView(Activity activity, AdUnit adUnit) {

        // The old view is detached from its parent before it is destroyed, so the content root
        // never holds a dead view.
        if (flutterBannerView != null) {
            if (flutterBannerView.getParent() != null) {
                ((ViewGroup) flutterBannerView.getParent()).removeView(flutterBannerView);
            }
            flutterBannerView.destroy();
        }

        // The view is bound to this unit's id, so a later change to the unit's id needs a new
        // view.
        flutterBannerView = new MaxAdView(adUnit.getAdUnitId(), activity);

        GameSpecific.setFlutterBannerBackgroundColor(flutterBannerView);

        flutterBannerView.setExtraParameter("adaptive_banner", "true");

        // The adaptive banner height in dp is converted to pixels for this device; the width fills
        // the parent.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());

        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams layoutHolder = new FrameLayout.LayoutParams(width, heightPx);


        // Gravity picks which edge of the content frame the banner sits on.
        if (AdsGameSpecific.getIsBannerAtTop()) {
            layoutHolder.gravity = Gravity.TOP;
        } else {
            layoutHolder.gravity = Gravity.BOTTOM;
        }

        flutterBannerView.setLayoutParams(layoutHolder);

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(flutterBannerView);

        // add placement
        flutterBannerView.setPlacement(adUnit.getName());
        // add revenue listener
        flutterBannerView.setRevenueListener(_maxMediationProvider);
        // add listener
        flutterBannerView.setListener(_maxMediationProvider);
        // add review listener
        flutterBannerView.setAdReviewListener(_maxMediationProvider);
    }

    /**
     * Returns the id of the loaded unit with the strictly highest CPM. Because the running maximum
     * starts at 0 and the comparison is strict, it returns "" when no unit is loaded or every
     * loaded unit has a CPM of 0 or less. Ties keep whichever unit the HashMap iterates first.
     * Example: banner_0 loaded at 0.002, banner_1 loaded at 0.005 and banner_2 unloaded at 0.009
     * gives banner_1's id.
     */
    private String getAdUnitIdWithBestLoadedCpm() {

        String adUnitId = "";

        double cpm = 0;

        for (Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {

            AdUnit adUnit = entry.getValue();

            if (adUnit != null) {
                if (adUnit.getLoaded()) {
                    if (cpm < adUnit.getCpm()) {
                        cpm = adUnit.getCpm();
                        adUnitId = adUnit.getAdUnitId();
                    }

                    Log.d("DTC2", "mediation log: max: multiple banners: getAdUnitIdWithBestLoadedCpm: " + adUnit.getName() + " " + adUnit.getCpm());
                }
            }
        }

        return adUnitId;
    }

    /**
     * Lazily created single instance. maxMediationProvider is used only on the first call, and
     * later arguments are ignored.
     */
    public static MaxMediationMultipleBanners getMaxMediationMultipleBannersInstance(MaxMediationProvider maxMediationProvider) {
        if (_maxMediationMultipleBanners == null) {
            _maxMediationMultipleBanners = new MaxMediationMultipleBanners(maxMediationProvider);
        }

        return _maxMediationMultipleBanners;
    }

    /**
     * Returns true only when the unit exists, is not mid-load, has a view and is loaded. The
     * visibility change itself is posted to the UI thread, so true means the show has been
     * scheduled, not that it is done yet.
     */
    private boolean showBanner(String adUnitId) {

        Log.d("DTC2", "mediation log: max: multiple banners: coming here to show banner ad for " + adUnitId);

        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple banners: adUnit is null for " + adUnitId);
            return false;
        }

        // A unit whose request is still in flight is never shown, even if an earlier load left it
        // marked as loaded.
        if (adUnit.getLoadInProgress()) {
            Log.d("DTC2", "mediation log: max: multiple banners: load already in progress " + adUnitId);
            return false;
        }

        MaxAdView adView = _maxMediationBannerAdUnitController.getAdViewForAdUnitId(adUnitId);

        // A missing view is counted in a tracking counter. Any exception from that tracking is
        // logged rather than thrown, so the method still returns false.
        if (adView == null) {

            try {
                Track.trackCounter("ad_tracking_debug", "BANNER", "null_value_tracking", "", adUnitId, "adObj_null", "", "", "");
            } catch (Exception e) {
                Analytics.logException(e);
            }

            Log.d("DTC2", "mediation log: max: multiple banners: banner view is null " + adUnitId);
            return false;
        }

        // The reposition runs before the loaded check, so even a unit that is not yet loaded has
        // its view moved.
        if (AdsGameSpecific.shouldChangeBannerPosition()) {
            changeBannerPosition(adView);
        }

        // An unloaded unit gets a load request and a false return, so checkAndShowBanner schedules
        // no timers for it.
        if (!adUnit.getLoaded()) {

            load(adUnitId, false);

            return false;
        }

        // Marks the unit consumed by setting its CPM to 0 and its loaded flag to false, so
        // getAdUnitIdWithBestLoadedCpm skips it until onLoaded sets them again. SDK auto refresh
        // is stopped so that rotation is driven only by the handlers in checkAndShowBanner.
        Mediation.mediation.getMActivity().runOnUiThread(() -> {
            // set current ad unit being displayed
            adUnitNameInView = adUnit.getName();

            adView.setVisibility(View.VISIBLE);

            // update cpm
            adUnit.setCpm(0);

            // update loaded flag
            adUnit.setLoaded(false);

            // update the map
            _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

            // stop auto refresh for the maxAdView
            adView.stopAutoRefresh();

            /*
             * if you are requesting the banner in a screen but showing it in another screen.
             * For example, requesting the call in the loading screen but showing it in the
             * play screen. So need to send ad tracking for showing in play screen.
             */
            String prevScreenForBanner = bannerShownScreen;
            // The previous screen is saved first so the comparison below sees the old value, not
            // the one just stored.
            bannerShownScreen = Mediation.mediation.getScreen();
            if (!prevScreenForBanner.equals(Mediation.mediation.getScreen())) {
                _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "view", PSUtil.isOnline() + "", adUnit.getAdTimeToLoad() + "");
            }
        });

        return true;
    }

    //adding new banner view for flutter
    public void addBannerToFlutterView(Activity activity) {
        // Uses only banner_0 and returns silently when it is not configured. The request count and
        // time are set before the load, so the timing and request tracking start from this call.
        AdUnit adUnitBanner = getAdUnitsMap().get("BANNER".toLowerCase() + "_0");

        if (adUnitBanner == null) {
            return;
        }

        createFlutterBannerView(activity, adUnitBanner);

        adUnitBanner.incRequestCount();
        adUnitBanner.setAdRequestTime();

        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnitBanner.getName(), adUnitBanner);

        // set dynamic cpm ceil and floor if any
        if (!cpmCeilValueToSet.equals("")) {
            // The ceiling and floor are applied together, and only when a ceiling is present; a
            // floor on its own is ignored here.
            _maxMediationBannerAdUnitController.setDynamicBidForAdView(flutterBannerView, cpmCeilValueToSet, cpmFloorValueToSet);
        }

        // The maxMediationAPSBanners bid call is used only when that path is enabled and its init
        // is done; otherwise the view loads directly.
        if (_maxMediationProvider.maxMediationAPS.isAmazonBannerAdsEnabled() && _maxMediationProvider.maxMediationAPS.getInitDone()) {
            _maxMediationProvider.maxMediationAPSBanners.getAmazonBannerBids(flutterBannerView);
        } else {
            flutterBannerView.loadAd();
        }

        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnitBanner, "request", adUnitBanner.getRequestCount() + "", "");
    }

    /**
     * Moves the given view into a new RelativeLayout inside AdsGameSpecific.getFrameLayout. The
     * new layout is full width and 50dp tall, aligned to the top or bottom edge and centred
     * horizontally. All of it runs on the UI thread because it changes the view tree.
     */
    public void changeBannerPosition(MaxAdView maxAdView) {
        Mediation.mediation.getMActivity().runOnUiThread(() -> {

            RelativeLayout layout = new RelativeLayout(Mediation.mediation.getMActivity());

            // The 50 dip height is converted to pixels and truncated to an int. For example, a
            // display density of 2.0 gives 100 pixels.
            final RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 50,
                            Mediation.mediation.getMActivity().getResources().getDisplayMetrics()
                    )
            );

            // The top edge is used only when the banner is set to the top and the bottom is not
            // forced; every other case aligns it to the bottom.
            if (AdsGameSpecific.getIsBannerAtTop() && !AdsGameSpecific.shouldDisplayBannerAtBottom()) {
                bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // The view is moved only when it is already attached. The new layout is added only
            // then, and a previous layout left empty is removed.
            if (maxAdView != null && maxAdView.getParent() != null) {
                ViewGroup oldParent = (ViewGroup) maxAdView.getParent();
                oldParent.removeView(maxAdView);
                // An empty wrapper is removed only when it is a RelativeLayout directly inside the
                // frame layout, so repeated moves do not pile up empty wrappers.
                if (oldParent instanceof RelativeLayout && oldParent.getChildCount() == 0 && oldParent.getParent() == AdsGameSpecific.getFrameLayout()) {
                    AdsGameSpecific.getFrameLayout().removeView(oldParent);
                }
                AdsGameSpecific.getFrameLayout().addView(layout);
                layout.addView(maxAdView, bannerLayoutParams);
            }

        });
    }

    /**
     * lastShownBanner is the ad unit that triggered this call (scheduled refresh or load), null otherwise.
     * noLastShown forces a new check when lastShownBanner is null.
     */
    public boolean checkAndShowPlacement(AdUnit lastShownBanner, String screen, String puzzleInfo) {
        // Records the screen and puzzle info on the shared mediation object before the check, so
        // tracking sent during the show reports them. Because it passes no unit and noLastShown as
        // false, a call made while shouldShow is already true returns true without doing anything.
        Mediation.mediation.setScreen(screen);
        Mediation.mediation.setPuzzleInfo(puzzleInfo);
        return checkAndShowBanner(lastShownBanner, false);
    }

    /**
     * Chooses the banner to show and schedules the next rotation. It shows the best loaded unit,
     * or banner_0 when none is loaded. If a unit is in view and still inside its window, only a
     * callback for that same unit may go on, and it re-shows that unit. Otherwise the current view
     * is hidden and the best unit is shown. After a successful show, it posts a reload after the
     * reload interval and a re-check after the refresh interval. Each post is guarded by a
     * per-unit flag.
     */
    public boolean checkAndShowBanner(AdUnit lastShownBanner, boolean noLastShown) {

        // only show while an app activity is in front
        if (!PSUtil.isOnAnyAppActivity()) {
            return false;
        }

        // A plain request while a banner is already wanted returns true and does nothing. Only
        // callbacks that pass a unit, or callers that pass noLastShown as true, go further.
        if (lastShownBanner == null && shouldShow && !noLastShown) {
            // banner is already meant to be shown, wait for the scheduled refresh
            return true;
        }

        // Both flags are set before any failure path. A show that then fails still leaves
        // shouldShow true, so onLoaded shows the next unit that finishes loading.
        shouldShow = true;
        showingBanner = true;

        Log.d("DTC2", "mediation log: max: multiple banners: checkAndShowBanner: " + lastShownBanner);

        String adUnitId = getAdUnitIdWithBestLoadedCpm();

        Log.d("DTC2", "mediation log: max: multiple banners: checkAndShowBanner: " + lastShownBanner + " " + adUnitId + " " + adUnitNameInView);

        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null) {
            if (!adUnitId.isEmpty()) {
                // adUnit id is not empty but we didn't find anything with this adUnitId
                _maxMediationProvider.sendAdTracking("multiple_banners", "error_in_show", adUnitId, adUnitNameInView, "", "");
                return false;
            } else {
                // adUnit id is empty which means we dont have any loaded adUnit. try to load the first adUnit (banner_0)
                adUnit = _maxMediationBannerAdUnitController.getAdUnitForName("BANNER".toLowerCase() + "_0");
                if (adUnit == null) {
                    // return if banner_0 is null
                    return false;
                }
            }
        }

        // One timestamp is used both for the window check and as the new shown time.
        long currentTime = MediationUtil.getCurrentTimestamp();

        boolean showStatus = false;

        if (adUnitNameInView.isEmpty()) {
            // no banner is currently being shown

            // return if now show flag is false.
            if (!shouldShow) {
                return false;
            }

            // update lastShown stamp
            _bannerShownAt = currentTime;

            // When nothing is loaded, this is banner_0; showBanner requests a load for it and
            // returns false if it is not loaded.
            showStatus = showBanner(adUnit.getAdUnitId());
        } else {
            // For example, a unit shown at 1000 with a stored interval of 30 is inside its window
            // for a callback at 1020. A callback at 1030 or later, or any call without a unit,
            // goes to the replace branch instead.
            if (lastShownBanner != null && currentTime < _bannerShownAt + _lastShownBannerRefreshInterval) {
                // the banner in view is not yet due for refresh
                // _bannerShownAt + _lastShownBannerRefreshInterval denotes when the current showing banner is due to refresh

                // only the ad unit in view may be shown again
                if (!adUnitNameInView.equals(lastShownBanner.getName())) {
                    return false;
                }

                // Inside the window, the unit in view replaces the best-CPM pick, so the same
                // banner is shown again.
                adUnit = _maxMediationBannerAdUnitController.getAdUnitForName(adUnitNameInView);

                if (adUnit == null) {
                    return false;
                }

                // Clearing the flag lets the block further down post a fresh refresh for this
                // unit.
                adUnit.setShowScheduled(false);

                _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

            } else {
                // nothing loaded to replace the banner in view, keep it until a unit loads
                if (adUnitId.isEmpty()) {
                    // Here adUnit is the banner_0 fallback, because the best-CPM lookup returned
                    // nothing.
                    load(adUnit.getAdUnitId(), false);
                    return false;
                }

                // hide the banner currently in view

                MaxAdView adView = _maxMediationBannerAdUnitController.getAdViewForPlacementName(adUnitNameInView);

                // The hide is issued before showBanner issues the new show, and both go through
                // runOnUiThread in that order. The old view is therefore gone before the new one
                // becomes visible.
                Mediation.mediation.getMActivity().runOnUiThread(() -> {
                    adView.setVisibility(View.GONE);
                    // stop auto refresh if already started
                    adView.stopAutoRefresh();
                });
            }

            // The CPM is read here, before showBanner zeroes it. Revenue is CPM × 1000 rounded to
            // six decimals with a US formatter, so parseDouble always sees a dot as the decimal
            // mark; for example, 0.0021 becomes 2.1. Elapsed time uses the previous shown time,
            // because _bannerShownAt is updated only after this block.
            if (_maxMediationBannerAdUnitController.shouldFireTrackingForFeature()) {
                // no point firing event for 0 cpm
                if (adUnit.getCpm() != 0) {
                    try {
                        double revenue = Double.parseDouble(new Formatter(Locale.US).format("%.6f", (adUnit.getCpm()) * 1000).toString());
                        String bannerCount = getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised();
                        String timeTaken = revenue + "@" + (MediationUtil.getCurrentTimestamp() - getLastBannerShowTime());
                        String cpmsString = getCPMDataForAllAdUnits();
                        String adUnitDataString = adUnit.getAdUnitId() + "@" + adUnit.getName();

                        _maxMediationProvider.sendAdTracking("multiple_banners", "view_cpm", bannerCount, timeTaken, cpmsString, adUnitDataString);
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }
                }
            }

            // update lastShown stamp
            _bannerShownAt = currentTime;

            showStatus = showBanner(adUnit.getAdUnitId());
        }

        // A failed show returns before any timer is posted, so no reload or refresh is scheduled
        // for that unit.
        if (!showStatus) {
            return false;
        }

        // Stored for the window check in the next call.
        _lastShownBannerRefreshInterval = _maxMediationBannerAdUnitController.getBannerRefreshInterval();

        // A final copy is needed so the delayed lambdas can capture the unit.
        final AdUnit fAdUnit = adUnit;

        // While loadScheduled is true, load refuses this unit, so the shown unit is not reloaded
        // early. The post clears the flag and then calls load. For example, a reload interval of
        // 15 seconds gives a 15000 ms delay.
        if (!adUnit.getLoadScheduled()) {
            adUnit.setLoadScheduled(true);

            // update the map
            _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

            long scheduledCallDelay = TimeUnit.SECONDS.toMillis(_maxMediationBannerAdUnitController.getBannerReloadInterval());

            Mediation.mediation.getMActivity().runOnUiThread(() -> {

                // The Handler is created inside runOnUiThread, so the no-argument constructor
                // binds it to the main thread's looper, and the delayed work runs there.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    // set this to false so that next time this won't be an issue
                    fAdUnit.setLoadScheduled(false);

                    // update the map
                    _maxMediationBannerAdUnitController.updateNameToAdUnitMap(fAdUnit.getName(), fAdUnit);

                    // call for load
                    load(fAdUnit.getAdUnitId(), false);
                }, scheduledCallDelay);

            });
        }

        // showScheduled keeps at most one pending refresh check per unit.
        if (!adUnit.getShowScheduled()) {

            adUnit.setShowScheduled(true);

            // update the map
            _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

            // The interval is read once and used both for the delay and for the guard inside the
            // post, so the two agree even if the controller's value changes.
            int bannerRefreshInterval = _maxMediationBannerAdUnitController.getBannerRefreshInterval();
            long scheduledCallDelay = TimeUnit.SECONDS.toMillis(bannerRefreshInterval);

            Mediation.mediation.getMActivity().runOnUiThread(() -> {

                Handler handler = new Handler();
                handler.postDelayed(() -> {

                    // set this to false so that next time this won't be an issue
                    fAdUnit.setShowScheduled(false);

                    // update the map
                    _maxMediationBannerAdUnitController.updateNameToAdUnitMap(fAdUnit.getName(), fAdUnit);

                    // refresh only if no other banner was shown since and the banner should still be visible
                    if (_bannerShownAt + bannerRefreshInterval <= MediationUtil.getCurrentTimestamp() && shouldShow) {
                        // Passing the unit skips the early "already wanted" return, so the
                        // rotation actually runs.
                        checkAndShowBanner(fAdUnit, false);
                    }

                }, scheduledCallDelay);

            });
        }

        return true;
    }

    /**
     * Refuses to tear down the unit in view or one whose load is in flight; otherwise it returns
     * the controller's result.
     */
    public boolean deInitAdUnit(AdUnit adUnit) {
        // return false if the adUnit is currently showing or loading
        if (adUnitNameInView.equals(adUnit.getName()) || adUnit.getLoadInProgress()) {
            Log.d("DTC2", "mediation log: max: cait: unable to destroy banner adUnit - either loading or showing " + adUnit.getName());
            return false;
        } else {
            return _maxMediationBannerAdUnitController.deInitAdUnit(adUnit);
        }
    }

    /**
     * Set once updateAdUnit has processed at least one banner key, and never reset in this class.
     */
    public boolean doesFirstLoadRequestSent() {
        return isFirstLoadRequestSent;
    }

    public int getAdUnitsActive() {
        return _maxMediationBannerAdUnitController.getNumberOfAdUnitsInitialised();
    }

    /**
     * Every scan in this class iterates this map, so its iteration order decides ties and the
     * order of the "@" strings.
     */
    public HashMap<String, AdUnit> getAdUnitsMap() {
        return _maxMediationBannerAdUnitController.getNameToAdUnitMap();
    }

    public String getCPMDataForAllAdUnits() {

        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {

            AdUnit adUnit = entry.getValue();

            if (adUnit != null) {
                if (adUnit.getLoaded()) {
                    double revenue = Double.parseDouble(new Formatter(Locale.US).format("%.6f", (adUnit.getCpm()) * 1000).toString());
                    builder.append(revenue);
                    builder.append("@");
                }
            }
        }
        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }

    public String getCpmCeilValueToSet() {
        return cpmCeilValueToSet;
    }

    public String getCpmFloorValueToSet() {
        return cpmFloorValueToSet;
    }

    public long getLastBannerLoadTime() {
        return _bannerLoadAt;
    }

    public long getLastBannerShowTime() {
        return _bannerShownAt;
    }

    public MaxMediationBannerAdUnitController getMaxMediationBannerAdUnitControllerInstance() {
        return _maxMediationBannerAdUnitController;
    }

    public int getNumberOfAdUnitsInitialised() {
        return _maxMediationBannerAdUnitController.getNumberOfAdUnitsInitialised();
    }

    /**
     * The count feeds the "loaded@initialised" tracking strings and the caching threshold check in
     * load.
     */
    public int getNumberOfLoadedAdUnits() {

        Log.d("DTC2", "mediation log: max: multiple banners: getNumberOfLoadedAdUnits: " + getAdUnitsMap().toString());

        int count = 0;

        for (Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {

            AdUnit adUnit = entry.getValue();

            if (adUnit != null) {
                if (adUnit.getLoaded()) {
                    count++;
                }
            }
        }

        return count;
    }

    public boolean getShouldShowBanner() {
        return shouldShow;
    }

    public boolean getShouldShowFlutterBanner() {
        return shouldShowFlutterBanner;
    }

    public boolean getShowingBanner() {
        return showingBanner;
    }

    public int getTotalAdUnitsAllowedInSession() {
        return _maxMediationBannerAdUnitController.getTotalAdUnitsAllowedInSession();
    }

    /**
     * An empty value switches off that side of the pricing in load and addBannerToFlutterView.
     */
    public void handlePriceCeilingUpdates(String cpmCeil, String cpmFloor) {
        cpmCeilValueToSet = cpmCeil;
        cpmFloorValueToSet = cpmFloor;
    }

    /**
     * Clears both flags right away, even when it then fails to find a unit. That stops onLoaded
     * and pending refreshes from showing anything. The name of the unit in view is cleared only on
     * the UI thread, together with hiding the view.
     */
    public boolean hidePlacement(String screen, String puzzleInfo) {

        Mediation.mediation.setScreen(screen);
        Mediation.mediation.setPuzzleInfo(puzzleInfo);

        Log.d("DTC2", "mediation log: max: multiple banners: coming here to hide banner ad " + adUnitNameInView);

        shouldShow = false;
        showingBanner = false;

        // The unit is looked up by the name currently in view, so a call made while nothing is
        // shown finds no matching unit.
        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForName(adUnitNameInView);

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple banners: hidePlacement adUnit is null for " + adUnitNameInView);
            return false;
        }

        MaxAdView adView = _maxMediationBannerAdUnitController.getAdViewForAdUnitId(adUnit.getAdUnitId());

        if (adView == null) {
            Log.d("DTC2", "mediation log: max: multiple banners: banner view is null " + adUnit.getAdUnitId());
            return false;
        }

        Mediation.mediation.getMActivity().runOnUiThread(() -> {

            // clear the ad unit in view
            adUnitNameInView = "";

            adView.setVisibility(View.GONE);

            // stop auto refresh
            adView.stopAutoRefresh();

            // The "hidden" event is sent after the view is gone, inside the same UI-thread block.
            _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "hidden", "", "", adUnit.getAdUnitId());
        });

        return true;
    }

    public void init() {
        // Sends an init counter only; no ad unit is set up here.
        Track.trackCounter("ad_tracking_max", "banner_init", Mediation.AD_MEDIATION_MAX, "", "", "", "", "", "");
    }

    /**
     * True as soon as any unit in the map is loaded, so checkAndShowBanner would find something to
     * show.
     */
    public boolean isAnyBannerAvailable() {
        for (Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {

            AdUnit adUnit = entry.getValue();

            if (adUnit != null) {
                if (adUnit.getLoaded()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True as soon as any unit in the map has a request in flight.
     */
    public boolean isAnyBannerLoadInProgress() {

        for (Map.Entry<String, AdUnit> entry : getAdUnitsMap().entrySet()) {

            AdUnit adUnit = entry.getValue();

            if (adUnit != null) {
                if (adUnit.getLoadInProgress()) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isMultipleBannerCachingOn() {
        return _maxMediationBannerAdUnitController.isMultipleBannerCachingOn();
    }

    /**
     * An empty id falls back to banner_0. The method refuses when the unit or its view is missing,
     * when a reload is scheduled, or when the unit is already loaded or loading. It returns true
     * once the request is posted to the UI thread. forceLoad changes only which price bound is
     * applied.
     */
    public boolean load(String adUnitId, boolean forceLoad) {

        Log.d("DTC2", "mediation log: max: multiple banners: calling to load banner");

        AdUnit adUnit;

        if (adUnitId.isEmpty()) {
            adUnit = _maxMediationBannerAdUnitController.getAdUnitForName("BANNER".toLowerCase() + "_0");
        } else {
            adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(adUnitId);
        }

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple banners: banner adUnit is null for " + adUnitId);
            return false;
        }

        MaxAdView adView = _maxMediationBannerAdUnitController.getAdViewForAdUnitId(adUnit.getAdUnitId());

        if (adView == null) {

            // A missing view is reported as "request_fail" so the skipped load still appears in
            // tracking.
            _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "request_fail", "", "");

            Log.d("DTC2", "mediation log: max: multiple banners: maxAdView is null, so not loading");
            return false;
        }

        if (adUnit.getLoadScheduled()) {
            /*used by auto refresh*/
            Log.d("DTC2", "mediation log: max: multiple banners: load is already scheduled " + adUnitId);
            return false;
        }

        if (adUnit.getLoaded()) {
            Log.d("DTC2", "mediation log: max: multiple banners: banner is already loaded, so not loading");
            return false;
        }

        if (adUnit.getLoadInProgress()) {
            Log.d("DTC2", "mediation log: max: multiple banners: banner load already in progress");
            return false;
        }

        Mediation.mediation.getMActivity().runOnUiThread(() -> {

            adUnit.incRequestCount();
            adUnit.setAdRequestTime();
            // The loading flag and request time are set before the request goes out, so callbacks
            // and timing measure from here.
            adUnit.setLoadInProgress(true);

            // update the map
            _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

            _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "request", adUnit.getRequestCount() + "", "");

            // banner load request tracking
            if (_maxMediationBannerAdUnitController.shouldFireTrackingForFeature()) {

                try {
                    String bannerCount = getNumberOfLoadedAdUnits() + "@" + _maxMediationBannerAdUnitController.getNumberOfAdUnitsInitialised();
                    // For example, a retry count of 2, a reload interval of 15 and a refresh
                    // interval of 30 give "2@15@30".
                    String reloadAndRefresh = adUnit.getRetryAttempt() + "@" + _maxMediationBannerAdUnitController.getBannerReloadInterval() + "@" + _maxMediationBannerAdUnitController.getBannerRefreshInterval();
                    String adUnitAmountString = getCPMDataForAllAdUnits();
                    String adUnitDataString = adUnit.getAdUnitId() + "@" + adUnit.getName();

                    _maxMediationProvider.sendAdTracking("multiple_banners", "request", bannerCount, reloadAndRefresh, adUnitAmountString, adUnitDataString);
                } catch (Exception e) {
                    Analytics.logException(e);
                }
            }

            adView.setPlacement(adUnit.getName());

            Log.d("DTC2", "mediation log: max: multiple banners: load call for " + adView.getAdUnitId() + " " + adUnitId);

            // For example, with a threshold of 2 and two units already loaded, a normal load sends
            // only the floor. With one loaded unit, or on a retry from onAdLoadFailed (which
            // passes forceLoad as true), only the ceiling is sent.
            if (_maxMediationBannerAdUnitController.isMultipleBannerCachingOn()) {
                int loadedCount = getNumberOfLoadedAdUnits();

                Log.d("DTC2", "mediation log: max: multiple banners: call to set price data: " + loadedCount + " " + _maxMediationBannerAdUnitController.getBannerThreshold() + " " + forceLoad + " " + cpmFloorValueToSet + " " + cpmCeilValueToSet);

                if (loadedCount >= _maxMediationBannerAdUnitController.getBannerThreshold() && !forceLoad) {
                    // loaded count is greater than or equal to caching threshold, so we will set the floor price
                    // we won't set the CPM floor if an ad unit has failed to load.

                    // set the floor pricing metadata for the adView.
                    if (!cpmFloorValueToSet.isEmpty()) {
                        _maxMediationBannerAdUnitController.setDynamicBidForAdView(adView, "", cpmFloorValueToSet);
                    }
                } else {
                    // loaded count is not enough to begin caching, so we will set the the CPM ceiling

                    // set the ceiling pricing metadata for the adView.
                    if (!cpmCeilValueToSet.isEmpty()) {
                        _maxMediationBannerAdUnitController.setDynamicBidForAdView(adView, cpmCeilValueToSet, "");
                    }
                }
            }

            // call to load banner
            if (_maxMediationProvider.maxMediationAPS.isAmazonBannerAdsEnabled() && _maxMediationProvider.maxMediationAPS.getInitDone()) {
                _maxMediationProvider.maxMediationAPSBanners.getAmazonBannerBids(adView);
            } else {
                adView.loadAd();
            }

            Log.d("DTC2", "mediation log: max: multiple banners: request banner");

            // A request made while no banner is wanted keeps the view hidden, so the ad cannot
            // appear until showBanner makes it visible.
            if (!shouldShow) {
                adView.setVisibility(View.GONE);
            }

            // stop auto refresh for the maxAdView
            adView.stopAutoRefresh();
        });

        return true;
    }

    /**
     * Stored for the genus string built in onLoaded.
     */
    public void newCPMCeilAfterBannerImpressionReceived(String cpmCeilPostImp) {
        cpmCeilPostImpression = cpmCeilPostImp;
    }

    public void onAdClicked(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: multiple banners: onAdClicked");
    }

    public void onAdCollapsed(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: multiple banners: banner collapsed");
    }

    /**
     * A null ad is ignored. The error text is cut to 50 characters, so an 80-character error sends
     * only its first 50.
     */
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        if (ad == null) {
            return;
        }

        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple banners: onAdDisplayFailed: adUnit is null " + ad.getAdUnitId());
            return;
        }

        // view fail tracking
        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "view_fail", error.toString().substring(0, Math.min(50, error.toString().length())), "");
    }

    public void onAdExpanded(MaxAd ad) {
        Log.d("DTC2", "mediation log: max: multiple banners: banner expanded");
    }

    /**
     * Marks the unit as neither loaded nor loading and bumps its retry count. It then reports the
     * failure with the load time, the trimmed error and "id@waterfall". When caching is on, it
     * schedules a forced retry.
     */
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("DTC2", "mediation log: max: multiple banners: banner failed, " + error.toString() + " - " + adUnitId);

        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(adUnitId);

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple banners: onAdLoadFailed: adUnit is null " + adUnitId);
            return;
        }

        adUnit.setLoaded(false);
        adUnit.setLoadInProgress(false);
        adUnit.incRetryAttempt();

        // update the map
        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

        // Without a waterfall the placement data is just the id followed by "@".
        String placementData = adUnit.getAdUnitId() + "@";
        if (error.getWaterfall() != null) {
            placementData += error.getWaterfall().getName();
        }

        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "load_fail", adUnit.getAdTimeToLoad() + "", error.toString().substring(0, Math.min(50, error.toString().length())), placementData);

        String trackP = "ad_tracking_max-" + adUnit.getTrackP() + "-load_fail";
        Track.trackCounter("exception", "", error.toString(), trackP, "", "", "", "", "");

        if (_maxMediationBannerAdUnitController.isMultipleBannerCachingOn()) {

            // update the map
            _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

            // exponential retry delay in seconds, capped at 2^6
            long retryDelay = (long) Math.pow(2, Math.min(6, adUnit.getRetryAttempt()));

            // The count is incremented before the delay is computed. Starting from 0, the first
            // failure waits 2 s (2000 ms) and the third waits 8 s. Attempt 9 is capped at 2^6,
            // giving 64 s.
            retryDelay = TimeUnit.SECONDS.toMillis(retryDelay);

            // The retry still goes through all of load's checks, so it is dropped if the unit has
            // loaded, is loading or has a reload pending by then.
            new Handler().postDelayed(() -> load(adUnitId, true), retryDelay);
        }
    }

    /**
     * Records the ad's revenue as the unit's CPM and marks the unit loaded. It shows a banner at
     * once if one is wanted, then sends load tracking and stamps the load time.
     */
    public void onLoaded(MaxAd ad) {

        if (ad == null) {
            return;
        }

        Log.d("DTC2", "mediation log: max: multiple banners: onLoaded: id " + ad.getAdUnitId() + ", network " + ad.getNetworkName() + " revenue " + Double.parseDouble(new Formatter(Locale.US).format("%.6f", (ad.getRevenue()) * 1000).toString()));

        AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForAdUnitId(ad.getAdUnitId());

        if (adUnit == null) {
            Log.d("DTC2", "mediation log: max: multiple banners: onLoaded: adUnit is null " + ad.getAdUnitId());
            return;
        }

        // For example, a revenue of 0.00123 gives "1.23".
        String cost = String.format(Locale.US, "%.2f", (ad.getRevenue() * 1000));

        // This tracking runs before the unit is marked loaded. Its counts and CPM string therefore
        // show the pool as it was before this load.
        if (_maxMediationBannerAdUnitController.shouldFireTrackingForFeature()) {

            try {
                String bannerCount = getNumberOfLoadedAdUnits() + "@" + getNumberOfAdUnitsInitialised();
                String costAndReloadInterval = cost + "@" + _maxMediationBannerAdUnitController.getBannerReloadInterval() + "@" + adUnit.getRetryAttempt();
                String adUnitSt = getCPMDataForAllAdUnits();
                String adUnitData = adUnit.getAdUnitId() + "@" + adUnit.getName();

                _maxMediationProvider.sendAdTracking("multiple_banners", "load", bannerCount, costAndReloadInterval, adUnitSt, adUnitData);
            } catch (Exception e) {
                Analytics.logException(e);
            }
        }

        // The raw per-impression revenue is stored, and getAdUnitIdWithBestLoadedCpm compares
        // these raw values.
        adUnit.setCpm(ad.getRevenue());
        adUnit.setLoaded(true);
        adUnit.setLoadInProgress(false);
        adUnit.resetRetryAttempt();

        // update the map
        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

        // report load status to mediation
        _maxMediationProvider.updatePlacementLoadStatus(true, adUnit);

        // Passing the unit skips the early "already wanted" return in checkAndShowBanner, so a
        // newly loaded unit can replace the one in view.
        if (shouldShow) {
            checkAndShowBanner(adUnit, false);
        }

        //load tracking
        Formatter cpmFormater = new Formatter(Locale.US);
        String genus = ad.getNetworkName() + "@";

        try {
            if (!adUnit.getCpmCeil().equals("") && !adUnit.getCpmFloor().equals("") && !cpmCeilPostImpression.equals("")) {
                cpmFormater.format("%.6f", Double.parseDouble(adUnit.getCpmCeil()));
                genus += cpmFormater + ",";
                cpmFormater.close();

                cpmFormater = new Formatter(Locale.US);
                cpmFormater.format("%.6f", Double.parseDouble(adUnit.getCpmFloor()));
                genus += cpmFormater + ",";
                cpmFormater.close();

                cpmFormater = new Formatter(Locale.US);
                cpmFormater.format("%.6f", Double.parseDouble(cpmCeilPostImpression));
                genus += cpmFormater + ",";
                cpmFormater.close();
            }

            cpmFormater = new Formatter(Locale.US);
            cpmFormater.format("%.6f", ad.getRevenue());
            genus += cpmFormater.toString();
            cpmFormater.close();

        } catch (Exception e) {
            Analytics.logException(e);
        }

        Log.d("DTC2", "mediation log: max: multiple banners: load tracking genus field " + genus + " " + adUnit.getCpmCeil() + " " + cpmCeilPostImpression);

        // The placement is built as "id@networkPlacement@waterfallName".
        String placement = adUnit.getAdUnitId() + "@" + ad.getNetworkPlacement() + "@" + ad.getWaterfall().getName();
        String timing;

        // The timing is built as "timeToLoad@timeFromLastLoad@requestCount".
        timing = adUnit.getAdTimeToLoad() + "@" + adUnit.getTimeFromLastLoad() + "@" + adUnit.getRequestCount();

        _maxMediationProvider.sendAdTrackingWithAdUnitId(adUnit, "load", timing, genus, placement);

        // update the map
        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnit.getName(), adUnit);

        _bannerLoadAt = MediationUtil.getCurrentTimestamp();
    }

    /**
     * The caching settings are handed to the controller, which load and onAdLoadFailed then
     * consult.
     */
    public void setMultipleBannersCachingData(MethodCall data) {

        _maxMediationBannerAdUnitController.setMultipleBannersCachingData(data);
    }

    public void setShouldShowFlutterBanner(boolean value) {
        shouldShowFlutterBanner = value;
    }

    /**
     * Sets the flag only; nothing is shown or hidden until the next check or callback reads it.
     */
    public void setShouldShowPlacement(boolean value) {
        shouldShow = value;
    }

    /**
     * Does nothing when no Flutter view exists. Unlike the pool views, the Flutter view uses the
     * SDK's own auto refresh while visible.
     */
    public void showOrHideFlutterBanner(Activity activity, boolean toShow) {

        if (flutterBannerView == null) {
            return;
        }

        if (toShow) {
            activity.runOnUiThread(() -> {
                Log.d("DTC2", "mediation log: max: multiple banners: Flutter showing banner");
                flutterBannerView.setVisibility(View.VISIBLE);
                // start auto refresh while visible
                flutterBannerView.startAutoRefresh();
            });
        } else {
            activity.runOnUiThread(() -> {
                Log.d("DTC2", "mediation log: max: multiple banners: Flutter hiding banner");
                flutterBannerView.setVisibility(View.GONE);
                flutterBannerView.stopAutoRefresh();
            });
        }
    }

    /**
     * method to update adUnits mapping.
     */
    public void updateAdUnit(JSONObject requestData) {

        Log.d("DTC2", "mediation log: max: multiple banners: updateAdUnits " + requestData);

        // A missing, "null" or empty MULTIPLE_BANNER value resets the caching status and leaves
        // the units untouched.
        if (!requestData.has("MULTIPLE_BANNER")) {
            _maxMediationBannerAdUnitController.resetMultipleBannerCachingStatus();
            return;
        }
        try {
            String configString = requestData.getString("MULTIPLE_BANNER");

            // org.json's getString returns "null" for a JSON null, which is why that text is
            // treated like an empty config.
            if (configString.equals("null") || configString.isEmpty()) {
                Log.d("DTC2", "mediation log: max: multiple banners: null config received: " + configString.equals("null") + " " + configString.isEmpty());
                // no multiple banner config, reset the caching status
                _maxMediationBannerAdUnitController.resetMultipleBannerCachingStatus();
                return;
            }

            JSONObject object = new JSONObject(configString);

            Log.d("DTC2", "mediation log: multiple banners: updateAdUnits object: " + object);

            // Keys are read as banner_0, banner_1 and so on, stopping at the first missing index.
            // With keys banner_0, banner_1 and banner_3, banner_3 is never read.
            int index = 0;

            while (true) {

                String adUnitName = "BANNER".toLowerCase() + "_" + index;

                AdUnit adUnit = _maxMediationBannerAdUnitController.getAdUnitForName(adUnitName);

                if (object.has(adUnitName)) {

                    String adUnitId = object.getString(adUnitName);

                    // An existing unit gets the new id and a load call, and load still applies its
                    // own checks to that unit.
                    if (adUnit != null) {

                        // if the adUnit already exist, just update the adUnitId
                        adUnit.setAdUnitId(adUnitId);

                        // update the map
                        _maxMediationBannerAdUnitController.updateNameToAdUnitMap(adUnitName, adUnit);

                        // call for load again
                        load(adUnit.getAdUnitId(), false);
                    } else {

                        // Only banner_0 is initialised with this flag set to true.
                        boolean isBookEnabled = adUnitName.equals("BANNER".toLowerCase() + "_0");

                        // init a new ad unit only if selective init allows it
                        if (_maxMediationProvider.checkAndVerifyAdUnitBasedOnSelectiveInit(adUnitId)) {
                            _maxMediationBannerAdUnitController.initialiseAdUnit(Mediation.mediation.getMActivity(), adUnitName, adUnitId, isBookEnabled);
                        }
                    }
                } else {
                    break;
                }

                // set the first load request sent flag
                if (!isFirstLoadRequestSent) {
                    isFirstLoadRequestSent = true;
                }

                // continue until the sequence breaks; a missing index ends the scan
                index++;
            }
        } catch (JSONException e) {
            Analytics.logException(e);
        }
    }
}
