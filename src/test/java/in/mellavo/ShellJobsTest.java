/*
 * Robolectric tests that drive the game shell through the AppActivity controller that Start.launch
 * returns. They cover lifecycle calls to the scripts, the saved-JSON game mirror, daily alarms and
 * notifications, the notification permission, the push token, the Adjust sharing flag and server
 * response dispatch. Before each test, launch clears the static Flutter-in-front flag, marks the
 * scripts initialised and drains queued output, so a test reads only what it causes. drain idles
 * the main looper and collects what the bridge queued. alarm calls AlarmReceiver directly, and
 * posted reads the last notification from the shadow NotificationManager.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;

import in.mellavo.common.PSDTAutoUpdateReceiver;
import in.mellavo.common.PSFirebaseMessagingService;
import in.mellavo.common.PSNotifPermAndroid;
import in.mellavo.common.flutter.FlutterBaseActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

/** The shell's jobs, each run through AppActivity as the start brings it up. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Controller for the activity under test; tests move it through pause, stop, restart and
     * resume and reach the live activity with get().
     */
    ActivityController<AppActivity> app;

    @Before
    public void launch() throws Exception {
        // Cleared before the launch, since the launch itself resumes the activity.
        noFlutterInFront();
        app = Start.launch();
        Util.setInitJSComplete();
        // Discards the launch's own script messages so each test's first drain holds only what the
        // test caused.
        drain();
    }

    /** No Flutter activity left in front by an earlier test (only the activity's onStop clears it), so a resume is the game's. */
    public static void noFlutterInFront() throws Exception {
        // Reflection reaches the private field; passing null as the receiver to setBoolean works
        // only because the field is static.
        Field f = FlutterBaseActivity.class.getDeclaredField("isMovingToFlutter");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    static String drain() {
        // Idling runs every task already posted to the main looper, so messages queued by posted
        // work reach the bridge before it is drained.
        shadowOf(Looper.getMainLooper()).idle();
        // Each message becomes one line of the result; an empty drain gives the empty string,
        // which the permission test compares against.
        return String.join("\n", Cocos2dxJavascriptJavaBridge.drain());
    }

    static void alarm(int type) {
        // The receiver is called directly with the application context rather than through a
        // scheduled broadcast; the extra is a one-field JSON, so type 23 gives {"type":23}.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("info", "{\"type\":" + type + "}"));
    }

    static Notification posted() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Null when nothing was posted; otherwise the last entry in the shadow's list.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void lifecycleReachesScriptsAndLongBackgroundRelaunches() {
        // A pause then resume must reach the scripts as an onResume call.
        app.pause().resume();
        assertTrue(drain().contains("gameSpecificObj.onResume('')"));
        app.pause().stop();
        // Stopping records a background time, read back as positive.
        assertTrue(AppActivity.getBackGroundTime() > 0);
        app.restart().resume();
        // Coming back to the foreground resets the background time to 0.
        assertEquals(0, AppActivity.getBackGroundTime());
        app.pause().stop();
        // A background time of 1 makes the stay in the background long enough that the next
        // restart relaunches the app.
        AppActivity.setBackGroundTime(1);
        AlarmManager am = (AlarmManager) app.get().getSystemService(Context.ALARM_SERVICE);
        // Emptied so that the next scheduled alarm read below can only be the one the relaunch
        // sets.
        shadowOf(am).getScheduledAlarms().clear();
        // With exit trapped, the relaunch's process exit surfaces as a RuntimeException naming
        // System.exit(2) instead of ending the test JVM.
        Start.trapExit(true);
        try {
            app.restart();
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("System.exit(2)"));
        } finally {
            // Reset in finally so the trap does not carry into other tests.
            Start.trapExit(false);
        }
        // The relaunch leaves an alarm whose PendingIntent starts an activity.
        assertTrue(shadowOf(am).getNextScheduledAlarm().operation.isActivity());
    }

    @Test
    public void gameMirrorAnswersFromSavedJson() throws Exception {
        // The saved key isDailyPuzzleUnlockedStr is read back through getIsDailyPuzzleUnlocked,
        // and lastNotifTimestamp is kept as a string.
        String json = "{\"consecutiveLogins\":4,\"lastNotifTimestamp\":\"99\",\"isDailyPuzzleUnlockedStr\":\"unlocked\"}";
        Game.loadAndSaveData(json);
        assertEquals(4, Game.get().getConsecutiveLogins());
        assertEquals("unlocked", Game.get().getIsDailyPuzzleUnlocked());
        // The raw JSON is stored unchanged under dtc2_native_data.json.
        assertEquals(json, GameSpecific.loadFromLocalStorage("dtc2_native_data.json"));
        // Malformed JSON leaves the earlier values in place, so the timestamp still reads 99.
        Game.loadAndSaveData("{broken");
        assertEquals("99", Game.getLastNotifTimestamp());
        // Local storage also takes any key and value, with save reporting true.
        assertTrue(GameSpecific.saveToLocalStorage("k", "v"));
        assertEquals("v", GameSpecific.loadFromLocalStorage("k"));
    }

    @Test
    public void dailyAlarmsAreSetAndAFiredOnePostsOneNotification() {
        // Saved state the alarm is judged against, including a last-played time of now.
        Game.loadAndSaveData("{\"consecutiveLogins\":2,\"isInNotifCtrOpts\":false,\"ret1Switch\":1,\"activeNodePuzzleStarted\":false,\"lastPlayedTimeStamp\":" + Util.getCurrentTimestamp() + "}");
        // Helper shared with NotificationRulesTest, called before each alarm in this file so the
        // notification choice starts fresh.
        NotificationRulesTest.freshSlots();
        GameSpecific.setupDailyAlarm();
        AlarmManager am = (AlarmManager) app.get().getSystemService(Context.ALARM_SERVICE);
        // Setting up the daily alarms schedules six alarms here.
        assertEquals(6, shadowOf(am).getScheduledAlarms().size());
        // Paused so the alarm fires with the game out of the foreground, and drained so the next
        // drain holds only what the alarm causes.
        app.pause();
        drain();
        alarm(23);
        // The receiver keeps the bundle of the notification it last built; its notifName appears
        // in the tracking line.
        String name = AlarmReceiver.lastNotifBundle.getString("notifName");
        assertEquals("Today's Checklist", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The send event names the notification, in the form local:sent:C2:<name>:2_1.
        assertTrue(drain().contains("local:sent:C2:" + name + ":2_1"));
    }

    @Test
    public void buildUpdateNotifiedAndAClickRaisesItsGroup() {
        // A successful app-update broadcast, handed straight to the receiver, posts the update
        // notification.
        new PSDTAutoUpdateReceiver().onReceive(app.get(), new Intent("com.welsavel.ignite.ACTION_APP_UPDATE_SUCCESS"));
        assertTrue(posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("has been updated"));
        // State for the alarm 21 notification, including a last-played time of 1.
        Game.loadAndSaveData("{\"isInNotifCtrOpts\":true,\"userInDbcExp\":true,\"lastPlayedTimeStamp\":1}");
        NotificationRulesTest.freshSlots();
        app.pause().stop();
        alarm(21);
        String group = AlarmReceiver.lastNotifBundle.getString("notifGroup");
        // The group's afternoon priority before the click, or 0 if none is stored.
        float before = app.get().getSharedPreferences("notifPriority_afternoon", 0).getFloat(group, 0);
        // Long background again, so the restart below goes through the relaunch exit.
        AppActivity.setBackGroundTime(1);
        drain();
        Start.trapExit(true);
        try {
            app.restart();
        } catch (RuntimeException expected) {
            // the relaunch exit
        } finally {
            Start.trapExit(false);
        }
        // The relaunch reports the notification click to the scripts.
        assertTrue(drain().contains(":click:"));
        // A click raises the group's afternoon priority by exactly 4, so 0 becomes 4, within
        // 0.001.
        assertEquals(before + 4, app.get().getSharedPreferences("notifPriority_afternoon", 0).getFloat(group, 0), 0.001);
    }

    @Test
    public void notifPermissionStateAndResultReachScripts() {
        // Without a grant, the permission reads false and the popup request goes ahead.
        assertFalse(PSNotifPermAndroid.isNotifPermGrantedAndroid());
        assertTrue(PSNotifPermAndroid.requestNotifPermissionPopup());
        // Request code 3225 gets a result sent to the scripts; another code, such as 9 below,
        // sends nothing.
        app.get().onRequestPermissionsResult(3225, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        assertTrue(drain().contains("notifPermissionModelObj.postPermissionResultFlow('true')"));
        app.get().onRequestPermissionsResult(9, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        assertEquals("", drain());
        // Once the permission is granted, the popup and the settings redirect both return false.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(PSNotifPermAndroid.isNotifPermGrantedAndroid());
        assertFalse(PSNotifPermAndroid.requestNotifPermissionPopup());
        assertFalse(PSNotifPermAndroid.redirectToNotifSettings());
    }

    @Test
    public void pushTokenStoredAndHandedToAdjustOnce() {
        PSFirebaseMessagingService service = Robolectric.setupService(PSFirebaseMessagingService.class);
        // nanoTime makes the token differ between runs, so a token stored by an earlier test
        // cannot match it.
        String token = "tok-" + System.nanoTime();
        service.onNewToken(token);
        // The token reaches the scripts wrapped in JSON through setParseId.
        assertTrue(drain().contains("gameObj.setParseId('{\"token\":\"" + token + "\"}')"));
        assertEquals(token, Adjust.pushToken);
        // Cleared to check whether the same token is handed to Adjust again.
        Adjust.pushToken = null;
        service.onNewToken(token);
        app.pause().resume();
        // A repeated identical token, even after a resume, is not passed to Adjust again, yet it
        // stays the stored parse id.
        assertEquals(null, Adjust.pushToken);
        assertEquals(token, Util.getParseId());
    }

    @Test
    public void adjustThirdPartySharingFlagHandedOn() {
        GameSpecific.setAdjustThirdPartySharingFlag(false);
        // Adjust keeps a list of sharing settings; the newest entry carries the flag just set.
        assertEquals(Boolean.FALSE, Adjust.thirdPartySharing.get(Adjust.thirdPartySharing.size() - 1).isEnabled);
        GameSpecific.setAdjustThirdPartySharingFlag(true);
        assertEquals(Boolean.TRUE, Adjust.thirdPartySharing.get(Adjust.thirdPartySharing.size() - 1).isEnabled);
    }

    @Test
    public void serverResponsesDispatchedByController() throws Exception {
        // A local game server receives the leaderboard request; draining it first discards earlier
        // traffic.
        GameServer.start();
        try {
            GameServer.drain();
            Event.refreshLeaderboard();
            // Gives the request half a second of real time to reach the server.
            Start.waitFor(500);
            assertTrue(GameServer.drain().toString().contains("\"c\":\"leagues\",\"a\":\"getRank\""));
        } finally {
            GameServer.stop();
        }
        // Responses are dispatched on the c and a fields; leagues with getRank stores the rank
        // from d.
        GameSpecific.processResponse("{\"s\":true,\"c\":\"leagues\",\"a\":\"getRank\",\"d\":{\"rank\":5}}");
        assertEquals(5, Event.getUserNewRank());
        // Another controller, and a response with no a or d, both leave the rank at 5.
        GameSpecific.processResponse("{\"s\":true,\"c\":\"quests\",\"a\":\"x\",\"d\":{\"rank\":2}}");
        GameSpecific.processResponse("{\"s\":true,\"c\":\"leagues\"}");
        assertEquals(5, Event.getUserNewRank());
    }
}
