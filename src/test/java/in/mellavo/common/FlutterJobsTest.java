/*
 * Robolectric tests of the Flutter side: Payments and mini-game calls that send routes to Dart,
 * Dart calls answered on the method channel, cross-promotion ads, shared cross-game data, quest
 * notifications and the HostIgniteService install flow. Before each test, the app is launched, the
 * scripts are marked initialised, the looper is advanced past engine start and queued output is
 * discarded. sent idles the looper and joins the script bridge output with the messages sent to
 * Dart. dart delivers a call on the channel as if it came from Dart and returns the reply as a
 * string.
 */
package in.mellavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welsavel.ignite.cl.aidl.HostIgniteService;

import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.common.flutter.FlutterBaseActivity;
import in.mellavo.common.flutter.FlutterViewActivity;
import in.mellavo.common.payments.Payments;

import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;

import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Flutter module's routes, its method channel and what hangs off it, through AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class FlutterJobsTest {
    /**
     * Channel the Dart calls arrive on; the same name appears in AdsJobsTest's router prefix.
     */
    static final String METHOD = "in.mellavo.flutter.method";

    @Before
    public void launch() {
        Start.launch();
        Util.setInitJSComplete();
        advance(2); // the Flutter engine starts 1.5 s after PSUtil.init
        sent();
    }

    static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What reached the scripts and Dart since the last call. */
    static String sent() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", Cocos2dxJavascriptJavaBridge.drain()) + "\n" + String.join("\n", MethodChannel.drainSent());
    }

    static String dart(String method, String json) throws Exception {
        // Replies take the forms "success: <value>", "notImplemented" or "error: ...", as the
        // tests check.
        return MethodChannel.deliver(METHOD, method, json);
    }

    @Test
    public void storeScreenOpensTheFlutterViewWithItsRoute() {
        Payments.storeScreen("ref1", "120", "0", "store", "ftue");
        // The store screen waits for the Flutter activity, and the pending flag stays set until
        // that activity is set up.
        assertTrue(FlutterBaseActivity.getIsFlutterActivityStartPending());
        Robolectric.buildActivity(FlutterViewActivity.class).setup(); // the system opens the activity asked for
        assertFalse(FlutterBaseActivity.getIsFlutterActivityStartPending());
        String out = sent();
        // The pending route is sent once the view activity has been set up.
        assertTrue(out, out.contains("\"route\":\"store\",\"action\":\"showStoreScreen\",\"r\":\"ref1\""));
        assertTrue(out, out.contains("\"coin\":\"120\""));
        Payments.storeCoinUpdate("150", "30");
        assertTrue(sent().contains("{\"route\":\"store\",\"action\":\"coinUpdate\",\"updateCoin\":\"150\",\"coinEarned\":\"30\"}"));
    }

    @Test
    public void dartCallsAreRoutedAndAnswered() throws Exception {
        // The tracking fields k, p and c are joined with colons in the script call, as in
        // store:view:open.
        assertEquals("success: 1", dart("sendTrackingFlutter", "{\"k\":\"store\",\"p\":\"view\",\"c\":\"open\"}"));
        assertTrue(sent().contains("trackObj.processNativeTracking('store:view:open:"));
        assertEquals("success: 1", dart("updateChosenCountry", "{\"cc\":\"IN\"}"));
        assertTrue(sent().contains("userObj.updateChosenCountry('{\"cc\":\"IN\"}')"));
        // A null argument is accepted for a method that needs none.
        assertEquals("success: true", dart("closeApp", null));
        assertEquals("notImplemented", dart("noSuchMethod", null));
        // data_privacy fails with an Exception, which comes back as an error reply instead of
        // being thrown.
        assertTrue(dart("data_privacy", null).startsWith("error: Exception"));
    }

    @Test
    public void miniGamesPassConfigAndStateBothWays() throws Exception {
        // The t-3 field of the colon-separated config comes out as ticketsRequiredToPlay 3.
        PSMiniGames.configData("LetterRush", "t-3:Weekly:100:3600:5");
        assertTrue(sent().contains("\"route\":\"LetterRush\",\"action\":\"config\",\"ticketsRequiredToPlay\":3"));
        // closeGame drops the a field and passes the rest to the scripts.
        assertEquals("success: true", dart("LetterRush", "{\"a\":\"closeGame\",\"score\":40}"));
        assertTrue(sent().contains("psMiniGamesObj.closeGame('{\"score\":40}')"));
        PSMiniGamesV2.initMiniGames("WordLadder", "{\"level\":3}");
        assertTrue(sent().contains("{\"route\":\"WordLadder\",\"action\":\"init\",\"info\":{\"level\":3}}"));
        // Version 2 games share one miniGames route and name the game in gameName.
        dart("miniGames", "{\"a\":\"add_cash\",\"gameName\":\"WordLadder\",\"data\":{\"amount\":20}}");
        assertTrue(sent().contains("psMiniGamesV2Obj.updateEconomy('{\"action\":\"add_cash\""));
    }

    @Test
    public void xpromoAdsNeedEligibilityAndCreatives() throws Exception {
        PSXpromoAds.setEligibleForPSXpromoAdsVariables("{\"eligibleForPSXpromoAds\":true,\"phylumForTracking\":\"lvl\"}");
        // args are URL-encoded; with no creatives available, showing stays off.
        dart("PSXpromoAds", "{\"method\":\"initComplete\",\"args\":\"%7B%22creativesAvailable%22%3Afalse%7D\"}");
        assertFalse(PSXpromoAds.canShowPSXpromoAds());
        // With eligibility set, available creatives allow showing.
        assertEquals("success: null", dart("PSXpromoAds", "{\"method\":\"initComplete\",\"args\":\"%7B%22creativesAvailable%22%3Atrue%7D\"}"));
        assertTrue(PSXpromoAds.canShowPSXpromoAds());
        PSXpromoAds.showPlacement();
        assertTrue(sent().contains("{\"route\":\"PSXpromoAds\",\"action\":\"showPlacement\",\"phylumString\":\"lvl\"}"));
        dart("PSXpromoAds", "{\"method\":\"grantVideoReward\"}");
        // A reward sends two script calls in order: the mediation view first, then the grant.
        assertTrue(sent().contains("mediationObj.afterSuccessfulViewOfPSXpromoAds('');\npsXpromoAdsObj.grantVideoReward('');"));
    }

    @Test
    public void crossGameDataAndQuestNotifsAreKept() throws Exception {
        dart("shareDataBetweenGames", "{\"allGamesData\":\"[17,31]\",\"crossGameProgress\":\"p1\"}");
        dart("gettingSharedData", "{\"androidBundleIds\":\"in.daily_puzzle.crossword,com.example.none\",\"androidGameIds\":\"17,5\"}");
        // Bundle ids pair with game ids by position; only 17, paired with the first bundle id, is
        // reported as installed.
        assertTrue(sent().contains("\"installedGameIds\":[\"17\"],\"allGamesData\":\"[17,31]\",\"crossGameProgress\":\"p1\""));
        dart("updateQuestNotifs", "{\"dailyQuestUnlockTime\":3600,\"shouldShowDailyQuestNotif\":true,\"isDailyQuestCompleted\":false}");
        // The quest state is stored with its keys in a fixed order, not in the order sent.
        assertEquals("{\"shouldShowDailyQuestNotif\":true,\"isDailyQuestCompleted\":false,\"dailyQuestUnlockTime\":3600}",
                GameSpecific.loadFromLocalStorage("notif_wc_quests.json"));
        // Missing fields make the call fail.
        assertTrue(dart("updateQuestNotifs", "{\"dailyQuestUnlockTime\":3600}").startsWith("error:"));
    }

    static String dtis(String method, String args) throws Exception {
        // args is one comma-separated string inside the JSON.
        return dart("xPromoDTIS", "{\"method\":\"" + method + "\",\"args\":\"" + args + "\"}");
    }

    @Test
    public void igniteInstallReportsProgressAndSuccessOrError() throws Exception {
        HostIgniteService.setInstallablePackages("in.daily_puzzle.wordsearch");
        PSDTIgniteSdkWrapper.connectToIgnite();
        dtis("initModalView", "prod,5");
        advance(1);
        // Only packages the host service marks installable are listed.
        assertEquals("success: in.daily_puzzle.wordsearch", dtis("packagesAvailable", ""));
        dtis("startInstall", "in.daily_puzzle.wordsearch,home,50,true,true");
        // Six looper seconds let the install reach success, reported as phase 2.
        advance(6);
        String out = sent();
        assertTrue(out, out.contains("Xpromo:sti_v2:install_success::::in.daily_puzzle.wordsearch"));
        assertTrue(out, out.contains("\"packageName\":\"in.daily_puzzle.wordsearch\",\"phase\":2"));
        // An unknown package fails at download, reported as phase 3.
        dtis("startInstall", "com.example.unknown,home,50,true,true");
        advance(1);
        out = sent();
        assertTrue(out, out.contains("Xpromo:sti_v2:download_fail"));
        assertTrue(out, out.contains("\"packageName\":\"com.example.unknown\",\"phase\":3"));
        // The auto-update flag reads back as it was set.
        PSDTIgniteSdkWrapper.setIsIgniteAutoUpdateEnabled(true);
        assertTrue(PSDTIgniteSdkWrapper.getIsIgniteAutoUpdateEnabled());
    }

    @Test
    public void installRulesQueueBlacklistAndHeldModalView() throws Exception {
        HostIgniteService.setInstallablePackages("in.daily_puzzle.wordsearch,in.daily_puzzle.sudoku");
        PSDTIgniteSdkWrapper.connectToIgnite();
        dtis("initModalView", "prod,5");
        dtis("startInstall", "in.daily_puzzle.wordsearch,home,50,true,true");
        dtis("startInstall", "in.daily_puzzle.sudoku,home,50,true,true");
        String out = sent();
        // A second install started while the first is running is queued at position 1.
        assertTrue(out, out.contains("Xpromo:sti_v2:download_queue:home:modal:1:in.daily_puzzle.sudoku"));
        // No view is sent until the modal reports ready.
        assertFalse(out, out.contains("\"action\":\"view\""));
        dtis("initStatus", "1"); // the modal is ready: the first view held is shown, once
        out = sent();
        // Counts the matches: a split with limit -1 keeps trailing empty pieces, so the number of
        // pieces minus one equals the number of matches.
        assertEquals(out, 1, out.split("\"action\":\"view\"", -1).length - 1);
        // Twelve seconds let the running installs finish before the blacklist case.
        advance(12);
        // A package blacklisted with value 2 is sent to the store page instead, tagged
        // gp_fallback_2.
        dtis("updateBlacklist", "com.example.old:2");
        dtis("startInstall", "com.example.old,home,50,true,true");
        assertTrue(sent().contains("Xpromo:sti_v2:gp_fallback_2"));
        // The fallback starts an activity with a market details URI for the package.
        assertEquals("market://details?id=com.example.old",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
