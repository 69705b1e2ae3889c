/*
 * Exercises the app's shared service helpers inside a Robolectric-launched AppActivity. Each test
 * checks what the helpers send to the Cocos scripts through Cocos2dxJavascriptJavaBridge, to
 * GameServer, to the Firebase and Adjust event lists, or as started intents. setUp starts
 * GameServer, launches the game through Start and marks script init complete. It then waits until
 * PSServerTime's private fetched flag shows that the resume's fetch has finished, and drains both
 * GameServer and the bridge so each test sees only its own traffic. Asynchronous HTTP work is
 * awaited by polling with await and request, which turn the main looper while they wait.
 */
package in.mellavo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.mellavo.GameSpecific;
import in.mellavo.ShellJobsTest;
import in.mellavo.Util;
import in.mellavo.common.flutter.FlutterViewActivity;

import io.flutter.plugin.common.MethodChannel;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.GameServer;

/** The common services' jobs: tracking, analytics, server time, device info, update/review, UI helpers, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    /**
     * Saved as dtc2_user.json to give tracking a user: trackingRefId t1 and refId r1 come back in
     * the sync payload as rid and gps, and the second test blanks both ids to reach the no-user
     * path.
     */
    private static final String USER = "{\"refId\":\"r1\",\"trackingRefId\":\"t1\",\"name\":\"\",\"email\":\"\",\"gender\":\"\","
            + "\"fbid\":\"\",\"curDevice\":\"\",\"deviceHash\":\"\",\"infoHash\":\"\",\"created\":\"1700000000\"}";
    /**
     * The AppActivity from setUp, used as the context for system services and as the source of
     * started intents.
     */
    private AppActivity activity;

    /**
     * The order matters: the ping can only be awaited after launch, and the drains must follow
     * that wait, or its request would still be in GameServer's list when a test calls request or
     * drain.
     */
    @Before
    public void setUp() throws Exception {
        GameServer.start();
        ShellJobsTest.noFlutterInFront();
        activity = Start.launch().get();
        Util.setInitJSComplete();
        await(() -> fetched(null)); // the resume's server-time ping
        // Draining here discards launch-time requests and script calls, so each test's first drain
        // starts empty.
        GameServer.drain();
        Cocos2dxJavascriptJavaBridge.drain();
    }

    /**
     * A tracking event takes two routes: trackCounter hands it to the scripts as one
     * processNativeTracking call with the nine fields joined by colons, and "3:easy" arrives as
     * 3-easy so its colon cannot shift later fields; trackCounterImmediate posts a track/sync call
     * instead.
     */
    @Test
    public void trackingReachesTheScriptsAndTheServer() throws Exception {
        Track.trackCounter("home", "level_end", "3:easy", "", "", "", "", "42", "");
        assertEquals(List.of("trackObj.processNativeTracking('home:level_end:3-easy:::::42:');"), Cocos2dxJavascriptJavaBridge.drain());
        GameSpecific.saveToLocalStorage("dtc2_user.json", USER);
        Track.trackCounterImmediate("dialog", "view", "", "force_update", "shown", "soft", "", "5", "");
        // The form field data holds the JSON call, with c and a naming the action and d the
        // payload.
        JSONObject call = new JSONObject(request("/tracking/rest").form.get("data"));
        assertEquals("track/sync", call.getString("c") + "/" + call.getString("a"));
        JSONObject d = call.getJSONObject("d");
        assertEquals("t1 r1", d.getString("rid") + " " + d.getString("gps"));
        // The tr line starts with t1, keeps the event fields in order with two numeric fields
        // after the seventh, and ends with a caret; those numbers differ per run, so a regex is
        // matched.
        assertTrue(d.getString("tr"), d.getString("tr").matches("t1:dialog:view::force_update:shown:soft::\\d+:\\d+::5:\\^"));
    }

    @Test
    public void trackingDropsEmptyKeysRepeatsAndEventsWithoutAUser() throws Exception {
        // The empty first key, the null first key and the repeat of the identical counter are each
        // dropped, leaving one of the four calls for the scripts.
        Track.trackCounter("", "e", "", "", "", "", "", "", "");
        Track.trackLatency(null, "e", "", "", "", "", "", "", "");
        Track.trackCounter("k", "same", "", "", "", "", "", "", "");
        Track.trackCounter("k", "same", "", "", "", "", "", "", "");
        assertEquals(1, Cocos2dxJavascriptJavaBridge.drain().size());
        // Blanking both ids leaves a saved user without refId or trackingRefId.
        GameSpecific.saveToLocalStorage("dtc2_user.json", USER.replace("r1", "").replace("t1", ""));
        Track.trackCounterImmediate("debug", "no_user", "", "", "", "", "", "", "");
        Track.trackCounterImmediate("first_launch", "screen_loaded", "", "", "", "", "", "", "");
        // request takes the first /tracking/rest call; it carries rid dummy_refid, and the empty
        // drain after a further 200 ms shows no second request followed.
        String sent = request("/tracking/rest").form.get("data");
        Start.waitFor(200);
        assertTrue(sent, sent.contains("\"rid\":\"dummy_refid\""));
        assertEquals(List.of(), GameServer.drain());
        GameServer.failNext(1); // the server answers an error: dropped, nothing reaches the scripts
        Track.trackCounterImmediate("first_launch", "retry", "", "", "", "", "", "", "");
        // Waiting for the failing request first makes the empty bridge check below cover the
        // handling of its answer.
        request("/tracking/rest");
        Start.waitFor(200);
        assertEquals(List.of(), Cocos2dxJavascriptJavaBridge.drain());
    }

    @Test
    public void analyticsEventsReachFirebaseAndAdjustAndRemoteValuesAnswerFromDefaults() {
        // levelEnd is expected to log level_end to Firebase with the level id and score in the
        // bundle, the score as an int.
        Analytics.levelEnd("12", "1", "daily", 340, true);
        Pair<String, Bundle> last = FirebaseAnalytics.events.get(FirebaseAnalytics.events.size() - 1);
        assertEquals("level_end 12 340", last.first + " " + last.second.getString("level") + " " + last.second.getInt("score"));
        int before = Adjust.events.size();
        Analytics.incentLevelComplete("r9", "1700000000");
        // The same refid with a later timestamp adds no Adjust event, so the one sent keeps the
        // first timestamp as callback parameter ts and the refid as partner parameter.
        Analytics.incentLevelComplete("r9", "1700000050"); // once per refid
        assertEquals(before + 1, Adjust.events.size());
        AdjustEvent event = Adjust.events.get(before);
        assertEquals("ot8880 r9 1700000000", event.eventToken + " " + event.partnerParameters.get("refid") + " " + event.callbackParameters.get("ts"));
        // From defaults ad_config answers an empty string, and even an empty key answers 0 as a
        // long.
        assertEquals("", Analytics.getRemoteConfigStringValue("ad_config"));
        assertEquals(0L, Analytics.getRemoteConfigLongValue(""));
        Analytics.getFirebaseAppInstanceId();
        // The instance id reaches the scripts through a main-looper task, so the looper is idled
        // before the bridge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("userObj.setFirebaseAppInstanceId('" + Analytics.firebaseAppInstanceId + "');"), Cocos2dxJavascriptJavaBridge.drain());
    }

    @Test
    public void serverClockIsAnchoredOnTheServersAnswer() throws Exception {
        // GameServer's clock runs 86400 s ahead for this test only; finally puts it back so later
        // tests see no offset.
        GameServer.setClockOffset(86400);
        try {
            // Cleared so that fetchServerTime fetches again after setUp's fetch; the await then
            // waits for the new fetch to set the flag.
            fetched(false);
            PSServerTime.fetchServerTime();
            await(() -> fetched(null));
            assertEquals(PSUtil.getCurrentTimestamp() + 86400, PSUtil.getCurrentServerTime(), 3);
            // Moving the looper clock 600 s on must move server time with it: 86400 + 600 = 87000
            // s ahead of getCurrentTimestamp, so server time runs from the anchor and does not
            // stay at the fetched value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
            assertEquals(PSUtil.getCurrentTimestamp() + 87000, PSUtil.getCurrentServerTime(), 3);
        } finally {
            GameServer.setClockOffset(0);
        }
    }

    /**
     * With the time reset and the next answer an error, the fetch leaves fetched false and server
     * time equal to the device timestamp within 1 s. The next resume, with the server now 3600 s
     * ahead, must fetch again and anchor on that offset.
     */
    @Test
    public void failedServerTimeFetchFallsBackAndIsRetriedOnResume() throws Exception {
        fetched(false);
        PSServerTime.resetTime();
        GameServer.failNext(1);
        PSServerTime.fetchServerTime();
        // The fetch is a call to /login/rest; waiting for it plus 200 ms gives the error answer
        // time to be handled before fetched is read.
        request("/login/rest");
        Start.waitFor(200);
        assertFalse(fetched(null));
        assertEquals(PSUtil.getCurrentTimestamp(), PSUtil.getCurrentServerTime(), 1);
        GameServer.setClockOffset(3600);
        try {
            Start.launch(); // a new resume of the game
            await(() -> fetched(null));
            assertEquals(PSUtil.getCurrentTimestamp() + 3600, PSUtil.getCurrentServerTime(), 3);
        } finally {
            GameServer.setClockOffset(0);
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void deviceInfoComesFromTheDevice() {
        // The expected level 64 is the capacity property set here, not the 80 of 100 in the sticky
        // broadcast from Start.launch.
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        // The qualifiers give 800 by 1280 dp at xhdpi, a scale of 2, so the pixel size is
        // 1600x2560, and a screen 800 dp wide is expected to count as a tablet.
        assertEquals("1600x2560 true 64", PSUtil.getDeviceWidth() + "x" + PSUtil.getDeviceHeight() + " " + PSUtil.isTablet() + " " + PSUtil.getBatteryLevel());
        assertTrue(PSUtil.isAppInstalled(activity.getPackageName()));
        assertFalse(PSUtil.isAppInstalled(""));
    }

    @Test
    public void noUpdateResumesTheGameAndTheReviewResultReachesTheScripts() {
        // The three forceUpdate calls together must produce just one resumeMainSceneFlow('') call,
        // and the review popup adds its launch_successful tracking after it.
        PSUtil.forceUpdate("0", true);
        PSUtil.forceUpdate("1", false);
        PSUtil.forceUpdate("2", false);
        PSUtil.showPlayStoreReviewPopup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("psUpdateInfraObj.resumeMainSceneFlow('');", "rateUsV2Obj.fireReviewPopupTracking('launch_successful');"),
                Cocos2dxJavascriptJavaBridge.drain());
    }

    @Test
    public void uiHelpersShowAToastADialogAndStartActivities() {
        PSUtil.showMessage("Progress saved");
        PSUtil.showAlert("Daily puzzle", "A new puzzle is ready");
        // The toast and dialog are read only after the main looper has run the work queued so far.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Progress saved", ShadowToast.getTextOfLatestToast());
        // The dialog is read through ShadowAlertDialog, so the dialog PSUtil builds must be a
        // framework AlertDialog.
        assertEquals("A new puzzle is ready", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PSUtil.openUrl("https://help.example/faq");
        assertEquals("https://help.example/faq", shadowOf(activity).getNextStartedActivity().getDataString());
        // launchAnotherGame answers true for the app's own package and false for an unknown one;
        // the own package's launch intent names AppActivity and goes through the application, so
        // it is read from the application's shadow.
        assertTrue(PSUtil.launchAnotherGame(activity.getPackageName()));
        assertFalse(PSUtil.launchAnotherGame("in.daily_puzzle.unknown"));
        assertEquals(AppActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the Flutter bridge comes up
        // Drained so that only what contactUs causes is checked below.
        MethodChannel.drainSent();
        // Building the Flutter activity from the intent contactUs started runs its setup; the sent
        // messages must then name the helpCenter route, with the fourth argument, camp1, as theme
        // rather than the second, dark.
        PSUtil.contactUs("feedback", "dark", "", "camp1", "", "12", "");
        Intent flutter = shadowOf(activity.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(FlutterViewActivity.class, flutter).setup();
        assertTrue(MethodChannel.drainSent().toString().contains("\"route\":\"helpCenter\",\"theme\":\"camp1\""));
    }

    @Test
    public void cancelledGoogleSignInReachesTheScriptsAsTracking() {
        PSLogin.signInWithGoogle();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        // The expected line carries google_login, fail and 12501 at fixed colon-separated
        // positions.
        assertEquals(List.of("trackObj.processNativeTracking('logic:::google_login:fail:12501:::');"), Cocos2dxJavascriptJavaBridge.drain());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null); // no data: ignored
        PSLogin.signInWithPlayGames();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
        assertEquals(List.of(), Cocos2dxJavascriptJavaBridge.drain()); // a Play Games result is only logged
    }

    /** PSServerTime fetches once per process; statics outlive a test, so a test sets the flag it needs. */
    @Test
    public void downloadsAreSavedByteForByteAndTheirTextReachesTheScriptsAsJson() throws Exception {
        // GameServer answers every path under /files/: a .png path gets one non-ASCII character as
        // image/png, any other path gets a"b as UTF-8 text. The test relies on the cdn URLs below
        // reaching this route.
        GameServer.addRoute("/files/", (request, exchange) -> GameServer.reply(exchange, 200,
                request.path.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8", request.path.endsWith(".png") ? "\u00e9" : "a\"b"));
        File file = new File(activity.getFilesDir(), "a.png");
        // A file path with flag 1 saves the body, and the callback gets only the path and the
        // status.
        GameSpecific.downloadFile("https://cdn.example/files/a.png", file.getPath(), "a.png", "1", "fileObj.saved");
        List<String> sent = new ArrayList<>();
        // Each poll drains into sent, so calls from earlier polls are kept; the check turns true
        // once any call is drained or the expected callback is among those collected.
        await(() -> sent.addAll(Cocos2dxJavascriptJavaBridge.drain()) | sent.contains("fileObj.saved('{\"path\":\"a.png\",\"status\":1}');"));
        // Compared as raw bytes, so any re-encoding of the reply on the way to disk would show.
        assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9}, Files.readAllBytes(file.toPath()));
        GameSpecific.downloadFile("https://cdn.example/files/t.txt", "", "t.txt", "0", "fileObj.read");
        // With no path and flag 0 the text comes back as data: the text a"b becomes "a\"b" in the
        // JSON, and that backslash is doubled again inside the single-quoted script call.
        await(() -> sent.addAll(Cocos2dxJavascriptJavaBridge.drain()) | sent.contains("fileObj.read('{\"path\":\"t.txt\",\"status\":1,\"data\":\"a\\\\\"b\"}');"));
    }

    /**
     * A null argument only reads the private static flag, which lets await poll it; any other
     * value writes the flag first, then reads it back.
     */
    private static boolean fetched(Boolean set) throws Exception {
        Field f = PSServerTime.class.getDeclaredField("fetched");
        f.setAccessible(true);
        if (set != null) f.setBoolean(null, set);
        return f.getBoolean(null);
    }

    /**
     * Waits until GameServer has recorded a request on the path, then drains every recorded
     * request and returns the first one on that path; other requests drained with it are gone for
     * later checks.
     */
    private static GameServer.Request request(String path) throws Exception {
        await(() -> GameServer.requests.stream().anyMatch(r -> r.path.equals(path)));
        return GameServer.drain().stream().filter(r -> r.path.equals(path)).findFirst().get();
    }

    /**
     * Like a boolean supplier, but allowed to throw, so checks can use reflection and HTTP waits.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls up to 250 times with 20 ms of Start.waitFor between tries, about 5 s of real time with
     * the looper turning. One last call after the loop decides the result, so a check with side
     * effects runs once more.
     */
    private static void await(Check check) throws Exception {
        for (int i = 0; i < 250 && !check.ok(); i++) Start.waitFor(20);
        assertTrue("timed out", check.ok());
    }
}
