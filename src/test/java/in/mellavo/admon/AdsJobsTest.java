/*
 * Robolectric tests of the ad jobs: rewarded, interstitial, banner and app-open shows, revenue
 * reporting, the Dart mediation router, crash, sound and memory tracking, audio ads and the
 * offerwall. Each test calls launch, which brings the activity up, marks the scripts initialised,
 * starts mediation and grants consents, advancing the main looper between steps so posted
 * callbacks run. Looper time moves only when a test calls advance. js idles the looper and returns
 * what the bridge queued, and dart sends a router call through Start.play. These static helpers
 * are also used by AdRulesTest.
 */
package in.mellavo.admon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.ads.MaxAdView;

import in.mellavo.AdsGameSpecific;
import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.audio.AudioAdController;
import in.mellavo.admon.src.audio.odeeo.OdeeoMediation;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.offerwall.Offerwall;

import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The ad jobs: the ad formats, mediation set-up and Dart router, ad features, audio ads and the offerwall. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    /**
     * Command prefix that Start.play takes for a call on the Flutter method channel; the handler
     * name and the quoted JSON follow.
     */
    static final String DART = "!dart in.mellavo.flutter.method ";

    static Start launch() throws Exception {
        Start start = new Start();
        // The controller is kept on the returned Start so tests can pass it to dart and play.
        start.controller = Start.launch();
        Util.setInitJSComplete();
        // Two seconds of looper time let work posted after the launch run before mediation starts.
        advance(2);
        // Mediation is started before consents are granted; one more second lets their callbacks
        // run, and js then discards the start-up messages.
        Mediation.initMediationSdkDefault();
        Mediation.grantConsents();
        advance(1);
        js();
        return start;
    }

    static void advance(int seconds) {
        // idleFor runs the tasks that fall due within the period and moves the looper clock
        // forward; tasks due later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Everything sent to the scripts since the last call, one string a line. */
    static String js() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", Cocos2dxJavascriptJavaBridge.drain());
    }

    static String dart(Start start, String handler, String json) throws Exception {
        // The JSON goes in one quoted argument with its quotes escaped, so {"a":1} becomes
        // "{\"a\":1}"; play's result is the router's answer string.
        return (String) start.play(DART + handler + " \"" + json.replace("\"", "\\\"") + "\"");
    }

    @Test
    public void rewardedVideoGrantsTheRewardAfterItHasPlayed() throws Exception {
        launch();
        // An unknown placement name is not available.
        assertFalse(Mediation.isAnyRVPlacementAvailableNative("NO_SUCH_VIDEO"));
        assertTrue(Mediation.isAnyRVPlacementAvailableNative("VIDEO_1"));
        assertTrue(Mediation.showAnyRVPlacementAvailableNative("VIDEO_1", "level", "3"));
        // Showing sends a w2e view event tagged with the location.
        assertTrue(js().contains("w2e:view:level"));
        Thread.sleep(5100); // the video counts as watched after 5 s of the wall clock
        // Looper time then lets the video close, which grants the reward.
        advance(15);
        assertTrue(js().contains("adsObj.grantVideoReward('')"));
    }

    @Test
    public void interstitialShowsAndItsDismissalReachesTheScripts() throws Exception {
        launch();
        // An empty placement name shows nothing.
        assertFalse(Mediation.showAnyITPlacementAvailableNative("", "level", "3"));
        assertTrue(Mediation.isAnyITPlacementAvailableNative("INTERSTITIAL"));
        // The next-interstitial time is in epoch seconds; setting it a minute ahead does not stop
        // the show below.
        Mediation.setTimeForNextInterstitialNative("" + (System.currentTimeMillis() / 1000 + 60));
        assertTrue(Mediation.showAnyITPlacementAvailableNative("INTERSTITIAL", "level", "3"));
        // The session's first show carries sequence 1.
        assertTrue(js().contains("mediationObj.afterView('{\"sequence\":1,\"name\":\"INTERSTITIAL\""));
        // The fake ad closes within 15 looper seconds, which sends the dismiss.
        advance(15);
        assertTrue(js().contains("adsObj.interstitialAdDismiss('')"));
    }

    @Test
    public void bannerIsShownThenHiddenInTheActivity() throws Exception {
        launch();
        // An unknown banner name returns false.
        assertFalse(Mediation.showPlacementNative("NO_SUCH_BANNER", "home", ""));
        Mediation.showPlacementNative("BANNER", "home", "");
        advance(1);
        // The banner view is found by walking down from the activity's content view.
        MaxAdView banner = findBanner((ViewGroup) Mediation.mediation.getMActivity().findViewById(android.R.id.content));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(Mediation.hidePlacementNative("BANNER", "home", ""));
        js();
        // Hiding keeps the view but sets it to GONE.
        assertEquals(View.GONE, banner.getVisibility());
        for (boolean top : new boolean[] {true, false}) { // each move leaves no empty container behind
            AdsGameSpecific.setNewBannerPosition(top);
            Mediation.showPlacementNative("BANNER", "home", "");
            advance(1);
        }
        // Any RelativeLayout left in the frame after the moves must hold at least one view.
        ViewGroup frame = AdsGameSpecific.getFrameLayout();
        for (int i = 0; i < frame.getChildCount(); i++) {
            assertFalse(frame.getChildAt(i) instanceof RelativeLayout && ((RelativeLayout) frame.getChildAt(i)).getChildCount() == 0);
        }
    }

    @Test
    public void revenueOfAnAdShownWithoutAPlacementReachesTheScripts() throws Exception {
        launch();
        // A hand-built MaxAd with a null placement and no waterfall; its revenue must still be
        // forwarded to the scripts.
        MaxMediationProvider.maxMediationProvider.onAdRevenuePaid(new MaxAd() {
            @Override public String getAdUnitId() { return "c420849abb56c9e5"; }
            @Override public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }
            @Override public String getNetworkName() { return "AppLovin"; }
            @Override public String getNetworkPlacement() { return "c420849abb56c9e5"; }
            @Override public String getPlacement() { return null; }
            @Override public double getRevenue() { return 0.001; }
            @Override public String getRevenuePrecision() { return "estimated"; }
            @Override public String getCreativeId() { return "c1"; }
            @Override public String getAdReviewCreativeId() { return "c1"; }
            @Override public MaxAdWaterfallInfo getWaterfall() { return null; }
            // Returns the default for every key.
            @Override public String getAdValue(String key, String defaultValue) { return defaultValue; }
        });
        assertTrue(js().contains("adjustRevenueObj.calculateAndUpdateAdRevenueFromImpressionMax"));
    }

    @Test
    public void odeeoStartsWhenConsentArrivesAfterEligibility() throws Exception {
        launch();
        // A new OdeeoMediation on the shared audio controller, told of eligibility first and of
        // consent second.
        OdeeoMediation odeeo = new OdeeoMediation(AudioAdController.getAudioAdControllerInstance());
        odeeo.updateOdeeoAdsEligibility(true, 1);
        odeeo.updateConsentStatus(true);
        advance(1);
        String sent = js();
        // (?s) lets the dot match newlines, so init_callback may appear on an earlier line than
        // odeeo.
        assertTrue(sent, sent.matches("(?s).*init_callback.*odeeo.*"));
    }

    static MaxAdView findBanner(ViewGroup group) {
        // Depth-first search that returns the first MaxAdView found, or null.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MaxAdView) return (MaxAdView) child;
            // A subtree that holds a banner is searched twice: once to test and once to return it.
            if (child instanceof ViewGroup && findBanner((ViewGroup) child) != null) return findBanner((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void appOpenShowsTheInterstitialBackfillAfterItsFlags() throws Exception {
        launch();
        // The three string flags switch app-open ads on, so the resume placement becomes available
        // and is served by the interstitial backfill.
        assertTrue(Mediation.setFlagsForAppOpenAds("1", "0", "1.5"));
        assertTrue(Mediation.isAnyAppOpenPlacementAvailableNative("resume"));
        assertTrue(Mediation.showAnyAppOpenPlacementAvailableNative("resume", "3"));
        assertTrue(js().contains("admonAppOpenAdsObj.handleAppOpenAdShown('')"));
        // Advanced so the shown ad closes.
        advance(15);
    }

    @Test
    public void dartRouterAnswersEachAction() throws Exception {
        Start start = launch();
        // The router answers "success: " followed by the action's boolean result.
        assertEquals("success: true", dart(start, "mediation", "{\"a\":\"sessionData\",\"bannerVariant\":1,\"interstitialVariant\":1,\"videoVariant\":1}"));
        assertEquals("success: true", dart(start, "mediation", "{\"a\":\"isAnyRVPlacementAvailable\",\"colonSeparatedPlacementNames\":\"VIDEO_1\"}"));
        assertEquals("success: false", dart(start, "mediation", "{\"a\":\"isAnyRVPlacementAvailable\",\"colonSeparatedPlacementNames\":\"NONE\"}"));
        // A call with no a field is answered false.
        assertEquals("success: false", dart(start, "mediation", "{\"placementName\":\"VIDEO_1\"}"));
        // Opting out reaches the scripts as a false max_mediation consent.
        assertEquals("success: true", dart(start, "mediation", "{\"a\":\"updateMediationConsentStatus\",\"optedOut\":\"true\",\"optReason\":\"settings\"}"));
        assertTrue(js().contains("consent:max_mediation:false"));
    }

    @Test
    public void crashSoundAndMemoryTrackingFollowTheAd() throws Exception {
        Start start = launch();
        // Both tracking features are switched on through the experiment file in local storage.
        GameSpecific.saveToLocalStorage("dtc2_experiment.json", "{\"admon_sound_tracking\":\"1\",\"admon_memory_tracking\":\"1\"}");
        // Gives sound tracking a non-zero volume to report.
        start.play("!volume 10");
        dart(start, "mediation", "{\"a\":\"crashTracking\"}");
        dart(start, "mediation", "{\"a\":\"memoryTracking\",\"undersamplingRate\":\"0\",\"viewSwitch\":\"1\"}");
        // At a rate of 0 the sampler tracks at least one of two events, whatever earlier tests in this process counted.
        String shown = "", closed = "";
        for (int i = 0; i < 2; i++) {
            assertTrue(Mediation.showAnyITPlacementAvailableNative("INTERSTITIAL", "home", "p 1"));
            shown += js();
            // Sixteen seconds are enough for the fake ad to close.
            advance(16);
            closed += js();
        }
        // The show and close events carry the unit name followed by @ and its ad unit id.
        assertTrue(shown, shown.contains(":INTERSTITIAL@3182a9f184999c7f:view:"));
        assertTrue(shown.contains("ad_tracking_max:INTERSTITIAL:sound_tracking:start:66:"));
        assertTrue(closed.contains("interstitial:close:home:false@"));
        assertTrue(closed.contains(":INTERSTITIAL@3182a9f184999c7f:close:"));
        assertTrue(closed.contains("ad_tracking_max:INTERSTITIAL:sound_tracking:end:66:"));
        // Stopping and restarting after the tracked ads produces the crash-bounce event.
        start.play("!stop");
        start.play("!restart");
        assertTrue(js().contains("ad_crashes_bounce:-1:soft_launch:"));
    }

    @Test
    public void evtavioAudioAdIsFetchedPlayedAndReported() throws Exception {
        // The local game server is started before launch for the audio ad fetch.
        server.GameServer.start();
        Start start = launch();
        start.play("!volume 10");
        AudioAdController.updateAdsEligibilityNative(true, 1);
        // The switch and count values arrive through the audioAds route as strings.
        dart(start, "audioAds", "{\"methodName\":\"updateMediationStatus\",\"sdkInitSwitch\":\"1_1_0\",\"soundCheckLimit\":\"10\",\"cpmMultiplier\":\"1.0\",\"destroyCount\":\"1\"}");
        // The first availability check starts the fetch; the result is read after a real wait of 3
        // s.
        AudioAdController.isAdAvailableNative();
        Start.waitFor(3000);
        assertTrue(AudioAdController.isAdAvailableNative());
        js();
        AudioAdController.showAdNative("home", 3, 1);
        Start.waitFor(3000);
        String sent = js();
        assertTrue(sent, sent.contains("audioAdsObj.handleAfterAudioAdView('')"));
        assertTrue(sent.contains("audio:view:home@3::audio_mob"));
        assertFalse(sent, sent.contains("ad_destroy:home@3::odeeo")); // Evtavio's destroy count leaves the Odeeo ad alone
        advance(16);
        // The close after 16 looper seconds reports success.
        assertTrue(js().contains("audio:close:home@3:success:audio_mob"));
    }

    @Test
    public void offerwallConnectsAfterDartUnitsAndShows() throws Exception {
        Start start = launch();
        // Reset so the unitsComputed call below is the one that sets up the offerwall.
        Mediation.mediation.setDartUnitsComputed(false);
        // offerwallConfig is a JSON string nested inside the JSON, hence the double escaping.
        dart(start, "mediation", "{\"a\":\"unitsComputed\",\"adUnits\":\"{}\",\"offerwallConfig\":\"{\\\"tapjoyTags\\\":\\\"payer\\\"}\"}");
        js();
        assertTrue(Offerwall.hasAnyOfferwall());
        Offerwall.showAnyOfferwallAvailable();
        assertTrue(js().contains("offerwall:view"));
    }
}
