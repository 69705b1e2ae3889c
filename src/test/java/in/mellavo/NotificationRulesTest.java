/*
 * Robolectric tests that fire notification alarms and read the tracked event text to check each
 * rule a notification passes before it is sent. Each test starts from a launched and paused app
 * with a day cap of 2 and a slot cap of one per slot. Slot counts and caps live in prefs and
 * statics, so the setup resets them and drains earlier events before each test.
 */
package in.mellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import in.mellavo.Notification.NotificationHandler;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Start;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rules a fired alarm goes through: permission and app state, day and slot caps, caps and cooldowns, ranking. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest {
    /**
     * A fresh activity controller is made before each test.
     */
    ActivityController<AppActivity> app;

    /** No slot notification sent yet today (the counts are kept in prefs and statics across alarms). */
    static void freshSlots() {
        // commit rather than apply, so the values are written before the next alarm reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("notifOverhaul", 0).edit().putLong("SNTS", Util.getCurrentTimestampMs())
                .putInt("S1C", 0).putInt("S2C", 0).putInt("S3C", 0).commit();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Before
    public void launch() throws Exception {
        ShellJobsTest.noFlutterInFront();
        app = Start.launch();
        Util.setInitJSComplete();
        // Day cap 2, one notification per slot, and a last-played time of now.
        Game.loadAndSaveData("{\"isInNotifCtrOpts\":false,\"notifDayCap\":2,\"notifSlotCapStr\":\"1_1_1\",\"lastPlayedTimeStamp\":"
                + Util.getCurrentTimestamp() + "}");
        freshSlots();
        // Pausing puts the app out of the front, so alarms are not stopped as app_open.
        app.pause();
        // Draining here drops the launch's events, so each test's drain returns only its own.
        ShellJobsTest.drain();
    }

    @Test
    public void permissionAndOpenAppStopTheNotification() {
        NotificationManager nm = (NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        ShellJobsTest.alarm(21);
        assertNull(ShellJobsTest.posted());
        assertTrue(ShellJobsTest.drain().contains("local:alarm_received:no_permission"));
        shadowOf(nm).setNotificationsEnabled(true);
        // With permission back, resuming the app makes the next alarm fail as app_open instead.
        app.resume();
        ShellJobsTest.alarm(21);
        assertNull(ShellJobsTest.posted());
        assertTrue(ShellJobsTest.drain().contains(":1_1:text:app_open:"));
        new AlarmReceiver().onReceive(app.get(), new Intent().putExtra("info", "{\"type\":100,\"notifSlot\":1,\"dDay\":0,\"lapser\":false}"));
        ShellJobsTest.drain(); // a manual test alarm passes the open app, the next regular one does not
        ShellJobsTest.alarm(22);
        assertTrue(ShellJobsTest.drain().contains(":1_2:text:app_open:"));
    }

    @Test
    public void slotAndDayCapsResetOnANewDay() {
        ShellJobsTest.alarm(21);
        ShellJobsTest.alarm(22);
        ShellJobsTest.alarm(23);
        ShellJobsTest.alarm(25);
        String tracked = ShellJobsTest.drain();
        assertTrue(tracked.contains(":1_2:text:slot_cap_reached:"));
        assertTrue(tracked.contains(":3_1:text:day_cap_reached:"));
        // Splitting on the marker gives one more part than there are sends. For example, "a
        // local:sent:x local:sent:y" splits into 3 parts, so 2 are counted. Both caps allow
        // exactly two of the four alarms through.
        assertEquals(2, tracked.split("local:sent:").length - 1);
        // Moving the stamp back 86_400_000 ms, one day, makes the next alarm start a new day, so
        // the slot and day counts no longer refuse it.
        prefs("notifOverhaul").edit().putLong("SNTS", Util.getCurrentTimestampMs() - 86_400_000L).commit();
        ShellJobsTest.alarm(25);
        assertTrue(ShellJobsTest.drain().contains("local:sent:"));
    }

    @Test
    public void capsAndCooldownsPerNotification() {
        AlarmReceiver receiver = new AlarmReceiver();
        receiver.onReceive(app.get(), new android.content.Intent().putExtra("info", "{\"type\":0}"));
        // The first check passes and records the notification; an immediate repeat is refused.
        assertTrue(receiver.checkCapsNCdForNotif(40, "C1", "qc"));
        assertFalse(receiver.checkCapsNCdForNotif(40, "C1", "qc"));
        // Cooldown stamps are in seconds, unlike the ms slot stamp. Three days back (3 * 86_400 s)
        // lets notification 40 pass again.
        Util.setRespectiveNotifVals("notifCd_40", Util.getCurrentTimestamp() - 3 * 86_400L, app.get());
        assertTrue(receiver.checkCapsNCdForNotif(40, "C1", "qc"));
        assertTrue(receiver.checkCapsNCdForNotif(42, "C1", "ret_1"));
        // ret_1 and ret_2 are refused together: once ret_1 passes, ret_2 is blocked.
        assertFalse(receiver.checkCapsNCdForNotif(43, "C1", "ret_2"));
        Util.setRespectiveNotifVals("notifCd_ret_type", 0, app.get());
        Util.setRespectiveNotifVals("notifCap_ret_type", 5, app.get());
        // Clearing the ret cooldown and setting its cap to 5 still leaves ret_2 refused.
        assertFalse(receiver.checkCapsNCdForNotif(43, "C1", "ret_2"));
        // dbc_d1 passes, unaffected by the ret checks above.
        assertTrue(receiver.checkCapsNCdForNotif(19, "C1", "dbc_d1"));
    }

    @Test
    public void rankedGroupsTriedHighestFirstAndClicksRaiseWithinBounds() {
        Game.loadAndSaveData("{\"isInNotifCtrOpts\":true}");
        ShellJobsTest.alarm(21);
        // Groups are logged from the highest score down, and the top three scores are 13, 12 and
        // 11.
        assertTrue(ShellJobsTest.drain().contains("logic::1_1:notifSent:dps_wf_lb_jigsaw_pb_dg_dbc_dp_lm_np_ch_qc_lapser:13.0_12.0_11.0"));
        for (int i = 0; i < 20; i++) NotificationHandler.updateNotifPriorityOnClick(app.get(), "lapser", 2, true);
        // Twenty clicks leave lapser at 49 in the afternoon prefs rather than rising without
        // limit.
        assertEquals(49f, prefs("notifPriority_afternoon").getFloat("lapser", 0), 0.001);
        // Slot counts are reset so the second alarm is not refused by the slot cap.
        freshSlots();
        ShellJobsTest.alarm(22);
        assertTrue(ShellJobsTest.drain().contains("logic::1_2:notifSent:lapser_dps_wf_lb"));
    }
}
