/*
 * Turns scheduled alarm broadcasts into local game notifications: onReceive restores app context
 * and game state, checks notification permission, the alarm bundle and whether the app is in the
 * foreground, then onReceiveLocalNotif routes the alarm's type to a jigsaw, spinner, slot, manual
 * or priority handler. handlePriorityNotif walks a priority list from Game and asks the check
 * methods whether each candidate applies. Those checks return their chosen text through the static
 * prior fields set by setNotifTxt. A candidate is sent only if its channel is not blocked and
 * checkCapsNCdForNotif admits it; otherwise a morning or evening default is used. sendNotif posts
 * the notification, stores the tap extras and records tracking, and most paths end in exitApp.
 */
package in.mellavo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import in.daily_puzzle.crossword.R;
import in.mellavo.Notification.NotificationHandler;
import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.Experiment;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Set from Game.get() in onReceive; stays null if initialisation throws, and onReceive returns
     * before any handler reads it in that case.
     */
    private Game game = null;
    /**
     * Set from Track.get() in onReceive; save and sync are only called when it is not null.
     */
    private Track track = null;
    /**
     * Extras of the most recent notification posted by sendNotif, the same values put on its tap
     * intent.
     */
    public static Bundle lastNotifBundle = null;
    /**
     * Static, so sendNotifNotSentTracking can read it. onReceive sets it to "L" plus lapsed days
     * or "C" plus consecutive logins before any handler runs.
     */
    private static String trackDay = "";
    /**
     * Alarm type parsed from the "info" JSON in onReceive; onReceiveLocalNotif switches on it to
     * pick a handler.
     */
    private int type = 0;
    /**
     * Assigned in onReceive; isChannelBlocked reads this static copy, not the local managers made
     * in sendNotif and handleBuildUpdateNotif.
     */
    private static NotificationManager notifManager;
    /**
     * Shared between sendNotif, which writes it, and commonNotif, which reads it. A notification's
     * channel is whatever the latest sendNotif call set.
     */
    private static String channelId = "Miscellaneous";
    /**
     * Slot of the current alarm, set by handleSlotsNotif or by the manual JSON in onReceive, and
     * copied into each notification's extras by sendNotif.
     */
    private static int notifSlot;
    /**
     * Manual-alarm override for the lapser flag in handlePriorityNotif, read from the "lapser"
     * JSON key.
     */
    private boolean isLapserTest = false;
    /**
     * Manual-alarm override for the account-age day count in handlePriorityNotif, read from the
     * "dDay" JSON key.
     */
    private int dDayTest = 0;
    /**
     * Receiver context saved in onReceive; the instance helpers use it for resources, preferences
     * and sending.
     */
    private Context context = null;
    /**
     * Days beyond the first since last play, so 0 unless dayDiff is above 1; priority case 59 only
     * fires on selected values.
     */
    private static int lapsedDays = 0;

    /**
     * appLive and appPaused come from the setters; testMode is true only while handling a manual
     * alarm of type 100 and lets it through even when the app is in the foreground.
     */
    private static boolean appLive = false, appPaused = false, testMode = false;
    /**
     * Delay in milliseconds (one minute) before exitApp checks appLive again and stops the
     * process.
     */
    private final static int APP_STOP_INTERVAL = 60000;
    /**
     * Text picked by the last setNotifTxt call; handlePriorityNotif reads all three once a check
     * returns true, so whichever check ran last decides them.
     */
    public static String priorNotifName="", priorHeading="", priorSubHeading="";

    /**
     * Called from outside this class; exitApp reads the value both when scheduling and when its
     * timer fires.
     */
    public static void setAppLive(boolean live) {
        appLive = live;
    }

    /**
     * Combined with appLive in onReceive: an alarm is suppressed only when the app is live and not
     * paused.
     */
    public static void setAppPaused(boolean paused) {
        appPaused = paused;
    }

    //BASE SEND NOTIF FUNCTION
    private static Notification commonNotif(PendingIntent pIntent, String titleStr, String msg, Bitmap largeIcon, Context context) {
        // A null channel id falls back to the default channel, so the builder always gets a
        // channel.
        if(channelId == null){
            channelId="Miscellaneous";
        }
        // Only alerts once and auto-cancels on tap; setWhen stamps the post time and the tap opens
        // pIntent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(titleStr)
                .setContentText(msg)
                .setContentIntent(pIntent)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.mipmap.icon_notif)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        // Channel ids only exist from Android O on; older versions ignore channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        Notification notif = builder.build();
        return notif;
    }

    /**
     * Schedules a timer only if the app is not live, and checks appLive again when it fires 60000
     * ms later. An app opened in that minute keeps running; any exception at exit time is logged,
     * not thrown.
     */
    private void exitApp() {
        Log.i("DTC2","notifs: exit application :: appLive: " + appLive);
        if(!appLive) {
            Timer myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (!appLive) {
                            System.exit(0);
                        }
                    } catch (Exception e) {
                        Analytics.logException(e);
                    }
                }
            }, APP_STOP_INTERVAL);
        }
    }

    /**
     * Maps a notification name to a channel id by its first three characters, e.g. "lb_1" gives
     * "Leaderboard" and "spinner_0" gives "Spinner". "puzzleUnlock" is matched by full name. A
     * name shorter than three characters, or null, throws inside the try and stays
     * "Miscellaneous", as does any unknown prefix such as "evening_default".
     */
    private static String getChannelIdForNotif(String notifName){
        String name = "Miscellaneous";
        try{
            String prefix = notifName.substring(0,3);
            if(prefix.equals("dbc")){
                name = "Daily Bonus";
            }else if(prefix.equals("Qc_")) {
                name = "Quests";
            } else if(prefix.equals("clu")){
                name = "Clue Puzzle";
            } else if(prefix.equals("ret")){
                name = "Puzzle Progress";
            } else if(prefix.equals("cou")){
                name = "Country Progress";
            }else if(prefix.equals("dp_") || notifName.equals("puzzleUnlock")){
                name = "Puzzle Unlock";
            }else if(prefix.equals("lb_")){
                name = "Leaderboard";
            }else if(prefix.equals("dg_")){
                name = "Daily Goals";
            }else if(prefix.equals("jig")){
                name = "Jigsaw";
            }else if(prefix.equals("spi")){
                name = "Spinner";
            }
        }catch (Exception e){
            // names shorter than a prefix stay in the default channel
        }

        return name;
    }

    /**
     * Gives the user-visible channel name for an id; most are the same string, but "Piggy" shows
     * as "Piggy Bank", "Lapser" as "Limited Time Offers" and "Contextual Help" as "Surprise Help".
     * Unknown ids give "Miscellaneous"; a null id makes the String switch throw
     * NullPointerException.
     */
    public static String getChannelNameForId(String channelId){
        String name ="";
        switch (channelId) {
            case "Miscellaneous":
                name="Miscellaneous";
                break;
            case "Daily Bonus":
                name = "Daily Bonus";
                break;
            case "Piggy":
                name = "Piggy Bank";
                break;
            case "Quests":
                name="Quests";
                break;
            case "Weekly Fest":
                name = "Weekly Fest";
                break;
            case "Lapser":
                name = "Limited Time Offers";
                break;
            case "Contextual Help":
                name = "Surprise Help";
                break;
            case "Clue Puzzle":
                name = "Clue Puzzle";
                break;
            case "Puzzle Progress":
                name = "Puzzle Progress";
                break;
            case "Country Progress":
                name = "Country Progress";
                break;
            case "Puzzle Unlock":
                name = "Puzzle Unlock";
                break;
            case "Leaderboard":
                name = "Leaderboard";
                break;
            case "Daily Goals":
                name = "Daily Goals";
                break;
            case "Jigsaw":
                name = "Jigsaw";
                break;
            case "Lightning Mode":
                name = "Lightning Mode";
                break;
            case "Spinner":
                name = "Spinner";
                break;
            default:
                name = "Miscellaneous";
        }
        return name;
    }
    
    private static Notification getNotif(PendingIntent pIntent, String titleStr, String msg, String msgLarge, Bitmap largeIcon, Bitmap smallIcon, String playButtonText, Context context) {
        // RemoteView for larger notif
        RemoteViews remoteViewsLarge = new RemoteViews(
                context.getPackageName(), R.layout.notif_large);
        remoteViewsLarge.setTextViewText(R.id.notif_msg, msgLarge);
        remoteViewsLarge.setTextViewText(R.id.notif_action, playButtonText);
        remoteViewsLarge.setOnClickPendingIntent(R.id.notif_action, pIntent);
        remoteViewsLarge.setImageViewBitmap(R.id.notif_icon, largeIcon);

        // RemoteView for smaller notif
        if (smallIcon == null) {
            smallIcon = largeIcon;
        }
        RemoteViews remoteViewsSmall = new RemoteViews(
                context.getPackageName(), R.layout.notif_small);
        remoteViewsSmall.setTextViewText(R.id.notif_msg, msg);
        remoteViewsSmall.setTextViewText(R.id.notif_action, playButtonText);
        remoteViewsSmall.setOnClickPendingIntent(R.id.notif_action, pIntent);
        remoteViewsSmall.setImageViewBitmap(R.id.notif_icon, smallIcon);
        Notification notif = commonNotif(pIntent, titleStr, msg, largeIcon, context);
        return notif;
    }

    /**
     * Posts the fixed "updated to the latest version" notice on the Miscellaneous channel, with
     * version 28 and an empty track day. It is sent only when a notification manager exists and
     * notifications are enabled. Any exception is logged through Analytics instead of being
     * thrown.
     */
    public static void handleBuildUpdateNotif(Context context){
        try{
            int notifVersion=28;
            String from="";
            String notifName = "build_update";
            String heading = "Crossword Explorer";
            String subHeading = "Crossword Explorer has been updated to the latest version. Tap to launch!";
            String bigText = " crossword is ready!";
            String notifGroup = "";
            String channelId = "Miscellaneous";
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Bitmap smallIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon);
            String playButtonText = context.getResources().getString(R.string.notif_daily_action);


            // A local manager, so this works before onReceive has set the static notifManager.
            NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(notifManager != null){
            if (notifManager.areNotificationsEnabled()) {
                sendNotif(from, notifName, notifVersion, heading, subHeading, bigText, largeIcon, smallIcon, playButtonText,context,notifGroup, channelId);
            }
        }}catch (Exception e){
            Analytics.logException(e);
        }
    }

    /**
     * Reads the static notifManager, so onReceive must have run first. Below Android O it always
     * answers false. A channel not yet created also counts as not blocked, because sendNotif
     * creates it on first use; only importance NONE, the user switching the channel off, counts as
     * blocked.
     */
    public static boolean isChannelBlocked(String channelId){
        boolean isBlocked = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notifManager.getNotificationChannel(channelId) != null) {
                Log.i("DTC2", "notifs: Channel Id and status " + channelId + " " + notifManager.getNotificationChannel(channelId).getImportance());
                isBlocked =  (notifManager.getNotificationChannel(channelId).getImportance() == NotificationManager.IMPORTANCE_NONE);
            }else{
                Log.i("DTC2","notifs: Channel is not defined yet so returning false");
            }
        }
        return isBlocked;
    }

    /**
     * Instance shortcut for sendNotif: uses the receiver's context, an empty group, and the
     * channel derived from the notification name by getChannelIdForNotif.
     */
    private void sendNotif(String trackDay, String notifName, int notifVersion,
                           String heading, String subHeading, String bigText, Bitmap largeIcon,
                           Bitmap smallIcon, String playButtonText) {
        sendNotif(trackDay, notifName, notifVersion, heading, subHeading, bigText, largeIcon,
                smallIcon, playButtonText,context, "", getChannelIdForNotif(notifName));
    }

    /**
     * Records a "not_sent" tracking event with the reason in value1. The slot label comes from
     * NotifInfra for the version, and the day is the static trackDay, which is "" before onReceive
     * has set it.
     */
    public static void sendNotifNotSentTracking(String notifName, int notifVersion, String errorReason){
        String from="local";
        String status="not_sent";
        String day=trackDay;
        String alarmNo=NotifInfra.getTrackingOfSlot(notifVersion);
        String textOrImage="text";
        String value1 = errorReason;
        int splitNo=1;
        String splitFrom = "";
        sendNotifTracking(from,status,day,notifName,alarmNo,textOrImage,value1,""+splitNo,splitFrom);
    }

    /**
     * Logs and forwards a tracking row to Track.trackCounterNative; argument order here must match
     * that method's parameter order.
     */
    public static void sendNotifTracking(String from, String status, String day, String notifName, String alarmNo,
                                         String textOrImage, String value1, String valueLarge, String splitFrom){
        Log.i("DTC2","notifs: sending tracking - "+from+" - "+status+" - "+day+" - "+notifName+" - "+
                alarmNo+" - "+textOrImage+" - "+value1);
        Track.trackCounterNative(from, status, day, notifName,
                alarmNo, textOrImage, value1,
                valueLarge, splitFrom);
    }

    /**
     * Posts a notification and then records "sent" tracking. The static channelId is written first
     * because commonNotif reads it when building. The tap intent carries from, day, name, group,
     * slot label and slot so the activity can attribute the open.
     */
    public static void sendNotif(String trackDay, String notifName, int notifVersion, String heading, String subHeading,
                                  String bigText, Bitmap largeIcon, Bitmap smallIcon, String playButtonText,
                                  Context context, String notifGroup, String channelId) {
        AlarmReceiver.channelId=channelId;
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every send with high importance. Recreating an existing channel updates
            // its name but leaves the importance the user chose, which is why isChannelBlocked can
            // still see a blocked channel.
            NotificationChannel notificationChannel = new NotificationChannel(AlarmReceiver.channelId, getChannelNameForId(AlarmReceiver.channelId), NotificationManager.IMPORTANCE_HIGH);
            notifManager.createNotificationChannel(notificationChannel);
        }
        Intent notifIntent = new Intent(context, AppActivity.class);
        // SINGLE_TOP makes a tap reuse a running AppActivity at the top of the stack instead of
        // stacking a second one.
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        extras.putString("from", "local");
        Log.i("DTC2","notifs: Track day:" + trackDay);
        extras.putString("day", trackDay);
        extras.putString("notifName", notifName);
        extras.putString("notifGroup", notifGroup);
        extras.putString("alarmNo", NotifInfra.getTrackingOfSlot(notifVersion));
        extras.putString("textOrImage", "text");
        extras.putInt("notifSlot", notifSlot);
        // Kept static so other code can read the extras of the last sent notification.
        lastNotifBundle = extras;
        notifIntent.putExtras(extras);
        // Request code from the current timestamp in seconds. Notifications posted in different
        // seconds get distinct PendingIntents, so an existing one with older extras is not
        // returned instead; the int cast keeps only the low 32 bits.
        int uniqueForeGroundId = (int) Util.getCurrentTimestamp();
        PendingIntent pIntent;
        // If creating the PendingIntent with FLAG_IMMUTABLE throws, it is retried with
        // FLAG_UPDATE_CURRENT and the exception is logged.
        try {
            pIntent = PendingIntent.getActivity(context, uniqueForeGroundId, notifIntent, PendingIntent.FLAG_IMMUTABLE);
        }catch (Exception e) {
            pIntent = PendingIntent.getActivity(context, uniqueForeGroundId, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Analytics.logException(e);
        }
        Notification notification = getNotif(pIntent, heading, subHeading, bigText, largeIcon, smallIcon, playButtonText, context);
        // Fixed id 10007, so each new notification from this method replaces the previous one
        // still shown.
        notifManager.notify(10007, notification);
        // Lets NotifInfra record that this version's notification went out; this happens before
        // tracking is sent.
        NotifInfra.checkAndSetNotifSentVariables(context, notifVersion);
        String alarmNo;
        String from="local";
        String status="sent";
        String day=trackDay;
        long curTimestamp=Util.getCurrentTimestamp();
        alarmNo=NotifInfra.getTrackingOfSlot(notifVersion);
        // The timestamp is in seconds, hence the *1000 before building a Date for the local hour.
        Timestamp curTimestampObj = new Timestamp(curTimestamp * 1000L);
        Date date = new Date(curTimestampObj.getTime());
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int curDateHour = cal.get(Calendar.HOUR_OF_DAY);
        // Ungrouped Jigsaw notifications are tracked by the hour window instead of the slot label,
        // e.g. hour 14 gives "14_15".
        if(AlarmReceiver.channelId.equals("Jigsaw") && notifGroup.equals("")){
            alarmNo = curDateHour+"_"+(curDateHour+1);
        }
        String textOrImage="text";
        boolean appLive=AlarmReceiver.appLive;
        boolean appPaused=AlarmReceiver.appPaused;
        // value2 is "pause" when live and paused, "app_live" when live only, else "inactive", then
        // "_" and the hour, e.g. "inactive_9".
        String value2=(appLive&&appPaused)?"pause":appLive?"app_live":"inactive";
        value2+="_"+Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int splitNo=1;
        String splitFrom="";
        sendNotifTracking(from,status,day,notifName,alarmNo,textOrImage,value2,""+splitNo,splitFrom);
        // Sends a separate Analytics event besides the Track row, with the same day, slot label
        // and name.
        Analytics.notifSentEventFor(trackDay, NotifInfra.getTrackingOfSlot(notifVersion), notifName, "text");
    }

    /**
     * Returns whether a notification of this number may go out, and on success commits it by
     * raising the stored count and saving now as the last send. 40 allows 10 with a 2-day
     * cooldown, and 44 allows 10 with no cooldown. 42 and 43 share "ret_type" counters with a cap
     * of 5 and a 3-day cooldown. Any other number is admitted without reading or writing anything.
     */
    public boolean checkCapsNCdForNotif(int alarmNo, String trackDay, String notifName) {
        String capVar = "notifCap_"+alarmNo, cdVar = "notifCd_"+alarmNo;

        int maxCap = 10;
        int cd = -1;
        if(alarmNo == 40){
            cd = 2;
        }else if (alarmNo == 44){
            cd = -1;
        }else if (alarmNo == 42 || alarmNo == 43){
            maxCap = 5;
            capVar = "notifCap_ret_type";
            cdVar = "notifCd_ret_type";
            cd = 3;
        }else{
            return true;
        }
        // Stored values come from Util by key; this method only ever raises the count, and nothing
        // here lowers it.
        long cap,cd_prev;
        cap = Util.getRespectiveNotifVals(capVar, context);
        cd_prev = Util.getRespectiveNotifVals(cdVar, context);
        // Once the count reaches the cap, e.g. 5 for 42 or 43, the notification is refused for
        // good as far as this method goes.
        if(cap>=maxCap){
            return false;
        }
        // Seconds since the last admitted send under this key. For 42 with cd 3 the limit is
        // 3*24*60*60 = 259200 s, so 259201 s passes and 259200 s does not.
        long cd_cur = Util.getCurrentTimestamp() - cd_prev;
        if(cd == -1 || cd_cur > cd*24*60*60) {
            Util.setRespectiveNotifVals(capVar, cap + 1, context);
            Util.setRespectiveNotifVals(cdVar, Util.getCurrentTimestamp(), context);
        }else{
            return false;
        }

        return true;
    }

    /**
     * Picks the daily-bonus text for one version; only the version whose day matches the next
     * bonus day is true. Versions 19–26 cover days 1–7 and beyond 7. Versions 28–33 cover days 3–7
     * and beyond 7, but only when the last play was exactly one day ago.
     */
    public boolean checkDbcV2Eligiblities(int notifVersion, long dayDiff){
        boolean toShow = false;
        int next_dbc_day = game.getNextDbcDay();
        // Needs the bonus experiment, a day change since last play, a positive next bonus day, and
        // the switch state 1.
        if(game.isInDbcExp() && dayDiff != 0 && next_dbc_day >= 1 && game.getDbcSwitchState() == 1){//1 means switch is on
            // A gap of more than one day restarts the streak, e.g. dayDiff 2 with next day 5 is
            // treated as day 1, so only version 19 can show.
            if(dayDiff > 1){
                next_dbc_day = 1;
            }
            boolean isDayDiffOne = dayDiff == 1;
            switch (notifVersion){
                case 19:
                    if(next_dbc_day == 1){
                        toShow = true;
                        setNotifTxt("Free Gift!","Your Daily Reward is ready! Claim now!","dbc_d1");
                    }
                    break;
                case 20:
                    if(next_dbc_day == 2){
                        toShow = true;
                        setNotifTxt("Day 2","Get your Daily Reward streak going! Claim now!","dbc_d2");
                    }
                    break;
                case 21:
                    if(next_dbc_day == 3){
                        toShow = true;
                        setNotifTxt("Keep it up!","Continue your Daily Reward streak! Claim now!","dbc_d3");
                    }
                    break;
                case 22:
                    if(next_dbc_day == 4){
                        toShow = true;
                        setNotifTxt("You're on a 3-day streak!","Get your Daily Reward and make it 4! Claim now!","dbc_d4");
                    }
                    break;
                case 23:
                    if(next_dbc_day == 5){
                        toShow = true;
                        setNotifTxt("2X the Daily Reward!","2 gifts instead of 1,don't miss out! Claim now!","dbc_d5");
                    }
                    break;
                case 24:
                    if(next_dbc_day == 6){
                        toShow = true;
                        setNotifTxt("You've come so far!","Keep your Daily Reward streak alive! Claim now!","dbc_d6");
                    }
                    break;
                case 25:
                    if(next_dbc_day == 7){
                        toShow = true;
                        setNotifTxt("Congratulations!","You've earned an EPIC reward! Claim now!","dbc_d7");
                    }
                    break;
                case 26:
                    if(next_dbc_day > 7){
                        toShow = true;
                        setNotifTxt("You've come so far!","Keep your Daily Reward streak alive! Claim now!","dbc_d7_plus");
                    }
                    break;
                // The 28–33 variants repeat the day checks but require isDayDiffOne, so they never
                // fire after a longer gap.
                case 28:
                    if(next_dbc_day == 3 && isDayDiffOne) {
                        toShow = true;
                        setNotifTxt("Don't Miss Out!","Maintain your Daily Reward streak! Claim now!","dbc_e3_v2");
                    }
                    break;
                case 29:
                    if(next_dbc_day == 4 && isDayDiffOne) {
                        toShow = true;
                        setNotifTxt("Don't Stop Now!","3 days become 4! Your Daily Reward streak awaits!","dbc_e4_v2");
                    }
                    break;
                case 30:
                    if(next_dbc_day == 5 && isDayDiffOne) {
                        toShow = true;
                        setNotifTxt("Double or Nothing!","2 gifts this time! Claim your Daily Reward streak!","dbc_e5_v2");
                    }
                    break;
                case 31:
                    if(next_dbc_day == 6 && isDayDiffOne) {
                        toShow = true;
                        setNotifTxt("One More Day!","Continue your Daily Reward streak, you marathoner!","dbc_e6_v2");
                    }
                    break;
                case 32:
                    if(next_dbc_day == 7 && isDayDiffOne) {
                        toShow = true;
                        setNotifTxt("Week's Winnings!","Seven day streak! Get an EPIC reward!","dbc_e7_v2");
                    }
                    break;
                case 33:
                    if(next_dbc_day > 7 && isDayDiffOne) {
                        toShow = true;
                        setNotifTxt("You marathon runner, you!","Get your Daily Reward, keep that streak going!","dbc_e7_plus_v2");
                    }
                    break;
            }
        }
        return toShow;
    }

    /**
     * Daily-goal notifications only apply when the last play was today or later (dayDiff <= 0) and
     * the goals tutorial has been shown.
     */
    public boolean checkDgV2Eligibilities(int notifVersion, long dayDiff) {
        boolean toShow = false;
        if(dayDiff <= 0 && game.getDailyGoalsFtueShown()){
            switch (notifVersion){
                case 48:
                    int claimStateGoalCount = game.getDgGoalsInClaimedState();
                    if (claimStateGoalCount != 0) {
                        toShow = true;
                        setNotifTxt("Goal!","Now that's a bullseye. Claim your reward!","dg_claim_v2");
                    }
                    break;
                case 49:
                    boolean showDgMegaStreakNotif = game.getShowDgMegaStreakNotif();
                    if(showDgMegaStreakNotif){
                        toShow = true;
                        setNotifTxt("So close!","Your weekly Goal streak is at the tip of your fingers!","dg_streak_v2");
                    }
                    break;
                case 58:
                    // The indexes 0, 1, 2 pair with "video", "hint", "word" by position, so the
                    // two arrays must stay aligned.
                    int[] goalTypes = {0, 1, 2};
                    String[] goalNames = {"video", "hint", "word"};
                    for (int goal = 0; goal < goalTypes.length; goal++) {
                        int stepsLeft = game.getStepsLeftToCompleteGoal(goalTypes[goal], true);
                        int stepsLeftBefore = game.getStepsLeftToCompleteGoal(goalTypes[goal], false);
                        // The first goal whose step counts from the true and false calls are equal
                        // and nonzero sets the text, and the loop stops there.
                        if (stepsLeftBefore != 0 && stepsLeft == stepsLeftBefore) {
                            toShow = true;
                            setNotifTxt("Almost there!","Your free gift is just few " + goalNames[goal] + " away!","dg_neargoal_v2");
                            break;
                        }
                    }
                    break;
            }
        }
        return toShow;
    }

    /**
     * handlePriorityNotif passes days since account creation as dayDiff here, so both versions
     * need the account to be at least one day old.
     */
    public boolean checkFbV2Eligibilities(int notifVersion, long dayDiff) {
        boolean toShow = false;
        int completedPuzzles = game.getPuzCompleted();
        int setNo = completedPuzzles + 1;
        int cash = game.getCurCash();
        boolean isLoggedIn = game.getIsFbLoggedIn();
        switch (notifVersion) {
            case 34:
                // Version 34 targets users with 50 coins or fewer who are not logged in.
                if (dayDiff > 0) {
                    if (cash <= 50 && !isLoggedIn) {
                        toShow = true;
                        setNotifTxt("Free 100 coins!", "Login via facebook, and that's it!", "fb_coins_v2");
                    }
                }
                break;
            case 35:
                if (dayDiff > 0) {
                    // setNo is completed + 1, so setNo > 10 means at least 10 puzzles completed,
                    // e.g. 10 completed gives 11 and passes.
                    if (setNo > 10 && !isLoggedIn) {
                        toShow = true;
                        setNotifTxt("Save your progress!", "Login via facebook, and never look back!", "fb_progress_v2");
                    }
                }
                break;
        }
        return toShow;
    }

    /**
     * Chooses among country, retention and daily-puzzle texts for one version. Versions 42 and 43
     * are exclusive on whether the active puzzle is started, so at most one of the two can fire at
     * a time.
     */
    public boolean checkOtherNotifEligibilities(int notifVersion, long dayDiff) {
        boolean toShow = false;
        int completedPuzzles = game.getPuzCompleted();
        int setNo = completedPuzzles + 1;
        int totalSets = game.getTotalPuzzlesXP();
        String country = game.getCurrCountryName();
        int puzzlesInCountry = game.getCurrPuzzlesIncountry();
        int curCountryPuz = game.getCurrPuzzleIndex();
        // Country texts need a name longer than one character and nonzero puzzle counts; an index
        // of 0 means no current country puzzle.
        boolean validCountry = country.length() > 1 && puzzlesInCountry != 0 && curCountryPuz != 0;
        switch (notifVersion) {
            case 44:
                if (curCountryPuz <= 2 && validCountry) {
                    toShow = true;
                    String notifName = "country_continue";
                    String subText = "Continue your tour of ";
                    // Puzzle 1 gives "country_start" and puzzle 2 gives "country_continue".
                    if (curCountryPuz == 1) {
                        notifName = "country_start";
                        subText = "Start your tour of ";
                    }
                    setNotifTxt("Puzzles are calling!", subText + country + "!", notifName);
                }
                break;
            case 45:
                // One or no puzzles left in the country, e.g. 10 puzzles at index 9 leaves 1 and
                // qualifies.
                if (puzzlesInCountry - curCountryPuz <= 1 && validCountry) {
                    toShow = true;
                    setNotifTxt("Milestone approaching!", "Finish your amazing voyage of " + country + "!", "country_complete");
                }
                break;
            case 42:
                // Retention texts only while unsolved puzzles remain.
                if (completedPuzzles < totalSets) {
                    if (!game.getActiveNodePuzzleStarted()) {
                        toShow = true;
                        setNotifTxt("Today's Checklist", "Let's finish this puzzle!", "ret_1");
                    }
                }
                break;
            case 43:
                if (completedPuzzles < totalSets) {
                    if (game.getActiveNodePuzzleStarted()) {
                        toShow = true;
                        setNotifTxt("Keep going!", game.getPercentageSolved() + "% players have cleared level " + setNo + "!", "ret_2");
                    }
                }
                break;
            case 46:
                // Both daily-puzzle versions require the exact string "unlocked".
                if (game.getIsDailyPuzzleUnlocked().equals("unlocked")) {
                    boolean isDpViewedToday = game.getIsDpViewedToday();
                    // Shows if today's daily puzzle was not viewed, or if the last play was on an
                    // earlier day.
                    if (!isDpViewedToday || dayDiff > 0) {
                        toShow = true;
                        setNotifTxt("Puzzle Time!", "Your daily puzzle has been delivered.", "puzzleUnlock");
                    }
                }
                break;
            case 47:
                if (game.getIsDailyPuzzleUnlocked().equals("unlocked")) {
                    boolean isDpCompletedToday = game.getIsDpCompletedForToday();
                    // The reminder needs today's daily puzzle unfinished and the last play today;
                    // the caller runs it only in evening slots.
                    if (!isDpCompletedToday && dayDiff <= 0) {
                        toShow = true;
                        setNotifTxt("Your Daily Puzzle Awaits!", "Solve it before it disappears!", "dp_unlock2_v2");
                    }
                }
                break;
        }
        return toShow;
    }

    /**
     * Quest texts need the quest experiment value 1 before any version is considered.
     */
    public boolean checkQcV2Eligibilities(int notifVersion, long dayDiff) {
        boolean toShow = false;
        int claimQuests = game.getQuestInClaimState();
        int streakQuest = game.getDayStreakMilestone();
        int daysLeftDayStreak = game.getDaysReqForStreakQuest();
        int puzzlesLeft = game.getPuzzlesReqForStreakQuest();
        boolean isPuzzleTypeFbNotif = game.getToShowQcFbNotif();
        boolean firstClaimQuestActive = game.getQcExperiment() == 1;
        if (!firstClaimQuestActive) {
            return false;
        }
        switch (notifVersion) {
            case 36: {
                if (claimQuests >= 1) {
                    // The count chooses singular or plural, e.g. 1 gives "quest completed" and 3
                    // gives "quests completed".
                    String txtClu = claimQuests + " quest completed - Claim your reward now!";
                    if (claimQuests > 1) {
                        txtClu = claimQuests + " quests completed - Claim your reward now!";
                    }
                    toShow = true;
                    setNotifTxt("Claim your Coins!", txtClu, "Qc_claim");
                }
                break;
            }
            case 37: {
                boolean isPuzzleSolvedForToday = game.getIsAnyPuzzleSolvedToday();
                // Fires on the same day with nothing solved yet, or one day after last play with a
                // puzzle already solved today.
                if ((dayDiff == 0 && isPuzzleSolvedForToday == false) || (dayDiff == 1 && isPuzzleSolvedForToday == true)) {
                    if (daysLeftDayStreak == 1) {
                        toShow = true;
                        setNotifTxt("Your reward is ready!", "Come back to claim your reward", "Qc_daystreak");
                        break;
                    } else if (daysLeftDayStreak >= 2 && daysLeftDayStreak <= 5) {
                        toShow = true;
                        setNotifTxt("You seem to be a pro...", "Solve for " + daysLeftDayStreak + " days more to win your " + streakQuest + "-day streak!", "Qc_daystreak");
                        break;
                    }
                }
                break;
            }
            case 38: {
                // Only 1 or 2–5 puzzles left produce text; other counts leave toShow false.
                if (puzzlesLeft == 1) {
                    toShow = true;
                    setNotifTxt("You're on a roll!", "Solve a puzzle today and win a grand reward!", "Qc_puzzleStreak");
                    break;
                } else if (puzzlesLeft >= 2 && puzzlesLeft <= 5) {
                    toShow = true;
                    setNotifTxt("You seem to be a pro...", "Solve " + puzzlesLeft + " more puzzles for big rewards!", "Qc_puzzleStreak");
                    break;
                }
                break;
            }
            case 40: {
                // Shown only when Game reports the Facebook quest notification should be shown.
                if (isPuzzleTypeFbNotif) {
                    toShow = true;
                    setNotifTxt("Free 100 coins!", "Login via facebook now!", "Qc_fb");
                    break;
                }
                break;
            }
        }
        return toShow;
    }
    /**
     * Hours used to place manual notifications outside the notification-overhaul experiment.
     */
    private static final int MORNING = 10, EVENING = 21;

    /**
     * Builds today's date as yyyyMMdd from the device calendar and asks Game for the daily-puzzle
     * clue of that date. The result may be empty, which callers treat as no clue.
     */
    public String getClueForNotif() {
        String clue = "";
        int curDay, curMonth, curYear;
        long curTimestamp = Util.getCurrentTimestamp();
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        curYear = cal.get(Calendar.YEAR);
        curMonth = cal.get(Calendar.MONTH);
        // Calendar months start at 0, so 1 is added before formatting.
        curMonth = curMonth + 1;
        Log.i("DTC2","notifs: NO-NOTIF1252y3812e4353123 :: "+ curMonth + " timestamp " + curTimestamp + " date " + date);
        curDay = cal.get(Calendar.DAY_OF_MONTH);
        String onlyDate;
        // Pads month and day to two digits, e.g. month 3 and day 7 give the year followed by
        // "0307".
        if(curMonth < 10 ){
            if(curDay < 10)
                onlyDate = curYear + "0" + curMonth + "0" + curDay;
            else
                onlyDate = curYear + "0" + curMonth  + curDay;
        }else{
            if(curDay < 10)
                onlyDate = curYear +""+ curMonth + "0" + curDay;
            else
                onlyDate = curYear +""+ curMonth  + curDay;
        }
        Log.i("DTC2","notifs: local notif - date for it2 "+onlyDate+"  ");
        clue = game.getDPClueForDate(onlyDate);
        Log.i("DTC2","notifs: local notif - date for it1 "+clue+"  ");
        return clue;
    }

    /**
     * Version 19 builds a jigsaw-start text and 20 an ending text, each only if the event loads
     * and the time suits. It sends with version 5 whatever notifVersion was. Nothing is sent
     * unless all three strings were filled.
     */
    public void handleJigsawNotif(int notifVersion,String trackDay) {
        String notifName="", subHeading="", heading="";
        long curTimestamp=Util.getCurrentTimestamp();
        if(notifVersion==19) {//jigsaw start notif
            // load() runs first and the && stops early, so eligibility is never asked of an event
            // that failed to load.
            boolean eligibleForStartNotif = SingleEvent.load() && SingleEvent.isEligibleForJigsawStartNotif();
            if (eligibleForStartNotif && SingleEvent.isTimeSuitableForJigsawEventStartNotif(curTimestamp*1000)) {
                // The same random index picks heading, subheading and name from three parallel
                // arrays, so they must hold matching entries.
                int notifCase= Util.getRandomIntInRange(0,4);
                heading= Constants.jigsaw_start_headings[notifCase];
                subHeading=Constants.jigsaw_start_subheadings[notifCase];
                notifName=Constants.jigsawStartNotifNames[notifCase];
            }
        }else if(notifVersion==20){//jigsaw end notif
            // The time checks take milliseconds, hence curTimestamp * 1000.
            boolean eligibleForEndNotif = SingleEvent.load()&&SingleEvent.isEligibleForJigsawEndNotif(true);
            if (eligibleForEndNotif && SingleEvent.isTimeSuitableForJigsawEventEndNotif(curTimestamp*1000)) {
                int jigsawsCollected = (SingleEvent.getNumJigsawPiecesCollected());
                // The IM case wins over the piece counts; otherwise up to 10 pieces gives
                // "jigsawEnd_10", 11–20 "jigsawEnd_20", and more "jigsawEnd_30", e.g. 15 gives
                // "jigsawEnd_20".
                if(SingleEvent.getImHitNotifCase()) {
                    notifName = "jigsawEnd_IM";
                    heading = "Winners do not give up!";
                    subHeading = "Do not let your progress go in vain, keep playing.";
                }else if(jigsawsCollected<=10) {
                    notifName = "jigsawEnd_10";
                    subHeading = "Do not miss out on the rewards, go play now.";
                    heading="Jigsaw Event ending soon!";
                }else if(jigsawsCollected<=20){
                    notifName="jigsawEnd_20";
                    subHeading="Your jigsaw is almost complete. Play now.";
                    heading="Jigsaw Event ending soon!";
                }else {//jigsaw end 30
                    notifName="jigsawEnd_30";
                    subHeading="Complete your jigsaw now to grab rewards.";
                    heading="Do not miss out!";
                }
            }
        }

        if(notifName.length()>=1&&subHeading.length()>=1&&heading.length()>=1){
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Bitmap smallIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon);
            String playButtonText = context.getResources().getString(R.string.notif_daily_action);
            String bigText = " crossword is ready!";
            sendNotif(trackDay, notifName, 5, heading, subHeading, bigText, largeIcon, smallIcon, playButtonText);
        }
    }

    /**
     * Sends a free-spin notification once the refill time has been reached and the Spinner channel
     * is not blocked. The channel comes from the "spi" prefix of "spinner_0".
     */
    public void handleSpinnerRefillNotif(int notifVersion) {
        String notifName = "spinner_0", subHeading = "", heading = "";
        long curTimestamp = Util.getCurrentTimestamp();

        // Only send if refill timestamp is not in the future
        if (game.getSpinnerRefillTimestamp() <= curTimestamp) {
            if (!isChannelBlocked(getChannelIdForNotif(notifName))) {
                // Generate dynamic strings based on refill count
                int refillCount = game.getSpinnerRefillCount();
                // A refill count of 1 gives "Free Spin Added!"; any other count gives "Free Spins
                // Added!".
                heading = "Free Spin%D% Added!".replace("%D%", (refillCount == 1) ? "" : "s");
                subHeading = "Play to spin and earn exciting rewards!";
                
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), 
                    R.mipmap.ic_launcher);
                Bitmap smallIcon = BitmapFactory.decodeResource(context.getResources(), 
                    R.drawable.notif_game_icon);
                String playButtonText = context.getResources().getString(R.string.notif_daily_action);
                String bigText = " crossword is ready!";
                sendNotif(trackDay, notifName, notifVersion, heading, subHeading, bigText, 
                    largeIcon, smallIcon, playButtonText);
            }
        }
    }

    /**
     * The last constant is 4*60*60 = 14400 seconds, used as the window before event end for the
     * lb_5 text.
     */
    private static final int LEADERBOARD_TOP_5_MIN_RANK = 1,
                                LEADERBOARD_TOP_5_MAX_RANK = 5,
                                LEADERBOARD_TOP_10_MAX_RANK = 10,
                                FOURTY_EIGHT_HOUR = 4 * 60 * 60;//diff in timestamp

    // Refreshes the leaderboard, then picks and sends an event notification after a short delay
    public void isEligibleForEventNotif(int notifVersion,String trackDay, boolean isTimeSlotEvening2){
        String notifName="", heading="", subHeading="";
        boolean toShowNotif = false;
        long eventEndTimestamp=Event.getEventEndTimestamp();
        long curTimestamp=Util.getCurrentTimestamp();
        Log.i("DTC2","event notif log: refresh Lb Called");
        Event.refreshLeaderboard();
        Timer myTimer = new Timer();
        // Anonymous classes can only read effectively final locals, so the starting values are
        // copied into final variables for the timer task.
        boolean finalToShowNotif = toShowNotif;
        String finalHeading = heading, finalNotifName = notifName, finalSubHeading = subHeading;
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread 5000 ms later, after refreshLeaderboard has been
                // called, and reads both the old and new rank.
                boolean toShowNotif= finalToShowNotif;
                String notifName= finalNotifName, heading= finalHeading, subHeading= finalSubHeading;
                int userOldRank=Event.getUserRank(), userNewRank=Event.getUserNewRank();
                Log.i("DTC2","event notif log: userOldRank: "+userOldRank+"userNewRank: "+userNewRank);
                // curTimestamp and eventEndTimestamp were captured before the delay, so this
                // compares the time the alarm fired.
                boolean eventEndedForUser=curTimestamp>eventEndTimestamp;

                // First match wins: new rank 1–5 gives lb_1; dropping out of the top 5 gives lb_2;
                // beyond 10 gives lb_3; 6–10 gives lb_4; ending within 14400 s gives lb_5. An
                // ended, unclaimed event gives lb_6. Old rank 4 and new rank 12 give lb_2, not
                // lb_3. Numbers 50–55 are not capped by checkCapsNCdForNotif, so they always pass
                // it.
                if((userNewRank>=LEADERBOARD_TOP_5_MIN_RANK&&userNewRank<=LEADERBOARD_TOP_5_MAX_RANK)//player in top 5
                        &&(checkCapsNCdForNotif(50,trackDay,"lb_1")&& !eventEndedForUser)){
                    notifName="lb_1";subHeading="You're in top 5!Keep Going!";heading="You've made it!";toShowNotif=true;
                }
                else if((userOldRank<=LEADERBOARD_TOP_5_MAX_RANK&&userNewRank>LEADERBOARD_TOP_5_MAX_RANK)//player was in top 5 and now he is below top 5.
                        &&(checkCapsNCdForNotif(51,trackDay,"lb_2") && !eventEndedForUser)){
                    notifName="lb_2";subHeading="Don't miss out on sweet rewards from the Live Event!";heading="Bring the Hustle!";toShowNotif=true;
                }
                else if(userNewRank>LEADERBOARD_TOP_10_MAX_RANK &&(checkCapsNCdForNotif(52,trackDay,"lb_3")&& !eventEndedForUser)){
                    notifName="lb_3";subHeading="The Live Event is on! Continue your race to the top!";heading="Bring the Hustle!";toShowNotif=true;
                }
                else if(userNewRank>LEADERBOARD_TOP_5_MAX_RANK&&userNewRank<=LEADERBOARD_TOP_10_MAX_RANK
                        &&(checkCapsNCdForNotif(53,trackDay,"lb_4")&& !eventEndedForUser)){
                    notifName="lb_4";subHeading="3 more puzzles to a winning position in the Live Event!";heading="Rewards Await!";toShowNotif=true;
                }
                else if(eventEndTimestamp<curTimestamp+FOURTY_EIGHT_HOUR&&(checkCapsNCdForNotif(54,trackDay,"lb_5")&& !eventEndedForUser)){
                    notifName="lb_5";subHeading="Tournament ends shortly, don't miss out!";heading="The Finish Line is close!";toShowNotif=true;
                }
                else if(!Event.isEventRewardClaimed()&&eventEndTimestamp!=0&&curTimestamp>eventEndTimestamp&&(checkCapsNCdForNotif(55,trackDay,"lb_6")&& eventEndedForUser)){
                    notifName="lb_6";subHeading="Tournament Complete! Tap to claim your prize!";heading="You've won!";toShowNotif=true;
                }
                // If nothing matched, the default leaderboard text is used, so this path always
                // sends.
                if(!toShowNotif){
                    notifName="lb_Default";subHeading="Keep playing and win BIG! ";heading="Rewards Await!";toShowNotif=true;
                }
                if(notifName.length()>=1&&subHeading.length()>=1&&heading.length()>=1){
                    // The "_50" suffix stores the event number as last sent, which the evening
                    // de-duplication in handlePriorityNotif compares on the same day.
                    Util.setNotifLastTrigger("NotifLastTrigger",curTimestamp + "_50", context);
                    Util.setLocalNotifClicked("localNotif", 0, context);
                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    Bitmap smallIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon);
                    String playButtonText = context.getResources().getString(R.string.notif_daily_action);
                    String bigText = " crossword is ready!";
                    sendNotif(trackDay, notifName, notifVersion, heading, subHeading, bigText, largeIcon, smallIcon, playButtonText);
                }
            }
        }, 5000);
    }

    /**
     * Picks and sends one notification for a time slot. It works out days since last play and
     * since account creation, then walks Game's priority list, skipping an evening repeat of
     * today's last entry. The first eligible, unblocked, uncapped candidate is sent, or else a
     * slot default. Event entries hand off to isEligibleForEventNotif and return early.
     */
    public void handlePriorityNotif(int notifVersion,int alarmNo) {
        String notifName="",subHeading="",heading="";

        boolean isMorningSlot = false, isEveningSlot = false, isLateEveningSlot = false, isAfternoonSlot = false;

        // 3 is evening, 4 late evening, 2 afternoon; any other value, including 1, counts as
        // morning.
        if (alarmNo == 3) {
            Log.i("DTC2","notifs: EVENING NOTIF");
            isEveningSlot = true;
        } else if (alarmNo == 4) {
            Log.i("DTC2","notifs: LATE EVENING NOTIF");
            isLateEveningSlot = true;
        } else if (alarmNo == 2) {
            Log.i("DTC2","notifs: AFTERNOON NOTIF");
            isAfternoonSlot = true;
        } else {
            Log.i("DTC2","notifs: MORNING NOTIF");
            isMorningSlot = true;
        }
        // Both evening slots share the evening-only candidates, the repeat check and the evening
        // default text.
        boolean isValidEveningSlot = (isEveningSlot || isLateEveningSlot);

        // Util timestamps are seconds, so they are multiplied by 1000 for Date.
        long curTimestamp = Util.getCurrentTimestamp();
        Timestamp curTimestampObj = new Timestamp(curTimestamp * 1000L);
        Date curDate = new Date(curTimestampObj.getTime());

        long lastPlayedTimestamp = game.getLastPlayedTimeStamp();
        Timestamp lastPlayedTimestampObj = new Timestamp(lastPlayedTimestamp * 1000L);
        Date lastPlayedDate = new Date(lastPlayedTimestampObj.getTime());

        Calendar curDateObj = Calendar.getInstance();
        curDateObj.setTime(curDate);
        int curDateHour = curDateObj.get(Calendar.HOUR_OF_DAY);
        int curDateMin = curDateObj.get(Calendar.MINUTE);
        int curDateSec = curDateObj.get(Calendar.SECOND);

        Calendar lastPlayedDateObj = Calendar.getInstance();
        lastPlayedDateObj.setTime(lastPlayedDate);
        int lastPlayedDateHour = lastPlayedDateObj.get(Calendar.HOUR_OF_DAY);
        int lastPlayedMin = lastPlayedDateObj.get(Calendar.MINUTE);
        int lastPlayedSec = lastPlayedDateObj.get(Calendar.SECOND);

        //removing hr, min and sec from dates to get data compare by simple sub
        long curDateStartTime = curDate.getTime() - (curDateHour * 60 * 60 + curDateMin * 60 + curDateSec) * 1000;
        // Subtracting hours, minutes and seconds leaves local midnight of each day, e.g. 14:30:15
        // removes 52215 s. Timestamps are whole seconds, so no milliseconds remain.
        long lastPlayedDateStartTime = lastPlayedDate.getTime() - (lastPlayedDateHour * 60 * 60 + lastPlayedMin * 60 + lastPlayedSec) * 1000;

        //Checking logs
        Log.i("DTC2","notifs: local notif -  curDateStartTime " + curDateStartTime + " curDateHour " + curDateHour + " curDateMin " + curDateMin + " curDateSec " + curDateSec);
        Log.i("DTC2","notifs: local notif -  lastPlayedDateStartTime " + lastPlayedDateStartTime + " lastPlayedDateHour " + lastPlayedDateHour + " lastPlayedDateMin " + lastPlayedMin + " lastPlayedDateSec " + lastPlayedSec);

        long diff = curDateStartTime - lastPlayedDateStartTime;
        // TimeUnit.convert truncates, so midnights exactly one day apart give 1, while last play
        // on the same calendar day gives 0.
        long dayDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        // Any nonzero difference counts as lapsed, including a last-played time ahead of now.
        boolean lapser = dayDiff != 0;
        int notifHour = -1;
        // Manual alarms move curTimestamp to a fixed hour of today, e.g. 16 gives midnight plus
        // 57600000 ms, divided by 1000 back to seconds. Slots with no hour keep the real time.
        if (notifVersion == 100) {//in case of manual notifs
            if (NotifInfra.isInNotifOverhaulExp()) {
                if (isAfternoonSlot){
                    notifHour = 11;
                }else if(isEveningSlot) {
                    notifHour = 16;
                } else if (isLateEveningSlot) {
                    notifHour = 20;
                }
            } else {
                if (isEveningSlot) {
                    notifHour = EVENING;
                } else if (isMorningSlot) {
                    notifHour = MORNING;
                }
            }
            if(notifHour != -1){
                curTimestamp = ((notifHour * 60 * 60 * 1000) + curDateStartTime) / 1000L;
            }
        }

        //checking logs
        Log.i("DTC2","notifs: local notif -  curDate.getTime() " + curDate.getTime() + " lastPlayedDate.getTime() " + lastPlayedDate.getTime() + " diff " + diff + " dayDiff " + dayDiff);
        Log.i("DTC2","notifs: local notif -  curTimestamp " + curTimestamp + " curDate " + curDate + " lapser " + lapser);
        Log.i("DTC2","notifs: local notif -  lastPlayedTimestamp " + lastPlayedTimestamp + " lastPlayedDate " + lastPlayedDate);
        // 99 stands for no previous notification today; lastNotifSent is only set from storage for
        // evening slots.
        int lastNotifSent = 99;
        if(isValidEveningSlot){
            String NotifNumbSharedPref = Util.getNotifLastTrigger("NotifLastTrigger", this.context);
            Log.d("DTC2", "notifs: shared pref NotifLastTrigger -> "+NotifNumbSharedPref + " notifNum- > " + lastNotifSent);
            // The stored value has the form "seconds_number"; an empty or single-part value leaves
            // nothing to skip.
            if(!NotifNumbSharedPref.equals("")){
                String[] NotifNumArr = NotifNumbSharedPref.split("_");
                if(NotifNumArr.length > 1) {
                    long notifTimeStamp = Long.parseLong(NotifNumArr[0]);

                    // The number is the priority entry (or 16, or 50) saved after the last send,
                    // and the loop below skips it if it came today.
                    lastNotifSent = Integer.parseInt(NotifNumArr[1]);
                    // These day boundaries come from local-offset seconds modulo 86400, so they
                    // are local midnights, like the rest of this method.
                    long notifLocalTime = notifTimeStamp + TimeZone.getDefault().getOffset(notifTimeStamp * 1000L) / 1000L;
                    long notifDateStartTime = notifLocalTime - (notifLocalTime % 86400L);

                    long currentTime = Util.getCurrentTimestamp();
                    long currentLocalTime = currentTime + TimeZone.getDefault().getOffset(currentTime * 1000L) / 1000L;
                    long currentDayStartTime = currentLocalTime - (currentLocalTime % 86400L);
                    long diffValue = currentDayStartTime - notifDateStartTime; //calculate seconds diff between now and last date
                    // Same local day keeps lastNotifSent; any other day resets it to 99. E.g.
                    // local seconds 100000 give a day start of 100000 - 13600 = 86400.
                    if (TimeUnit.DAYS.convert(diffValue, TimeUnit.SECONDS) == 0) {
                        Log.d("DTC2", "notifs: shared pref NotifLastTrigger updated -> " + notifDateStartTime + " notifNum- > " + lastNotifSent);
                    } else {
                        lastNotifSent = 99 ;
                    }
                } else {
                    lastNotifSent = 99;
                }
            } else {
                lastNotifSent = 99;
            }
        }
        // Account age in days is measured midnight to midnight, the same way as dayDiff.
        long userCreatedTimestamp = game.getUserCreatedTimeStamp();
        Timestamp userCreatedTimeStampObj = new Timestamp(userCreatedTimestamp * 1000L);
        Date userCreationDate = new Date(userCreatedTimeStampObj.getTime());

        Calendar userCreationDateObj = Calendar.getInstance();
        userCreationDateObj.setTime(userCreationDate);
        int day = userCreationDateObj.get(Calendar.HOUR_OF_DAY);
        int min = userCreationDateObj.get(Calendar.MINUTE);
        int sec = userCreationDateObj.get(Calendar.SECOND);

        long userCreatedDateStartTime = userCreationDate.getTime() - (day * 60 * 60 + min * 60 + sec) * 1000;
        long userCreatedDiff = curDateStartTime - userCreatedDateStartTime;

        long userDayDiff = TimeUnit.DAYS.convert(userCreatedDiff, TimeUnit.MILLISECONDS);

        // A missing creation time (0) counts as a new account, day 0.
        if(userCreatedTimestamp == 0)
            userDayDiff = 0;

        // overriding for notif debugging from manual notifs
        if (notifVersion == 100) {
            // Manual alarms replace the account age and lapser flag with values from the alarm
            // JSON.
            userDayDiff = dDayTest;
            lapser = isLapserTest;
        }
        Log.i("DTC2","notifs: DDAY "+userDayDiff+" "+lapser);
        int priorityArr[];
        // Game supplies the ordered list for this account age and slot type.
        priorityArr = game.getPriorityArr1(userDayDiff, isValidEveningSlot);
        boolean toShowNotif = false;
        int localNotifClicked =0;
        // toShowNotif is false at the start of each pass: a true result either breaks out below or
        // is reset after a failed channel or cap check.
        for (int i = 0; i < priorityArr.length; i++) {
            int priorityIndex = priorityArr[i];
            // Entries are 1-based indexes into Constants.arr; anything above its length maps to
            // the last entry.
            if (priorityIndex > Constants.arr.length) {
                priorityIndex = Constants.arr.length;
            }
            int notifToCheck = Constants.arr[priorityIndex - 1];
            // An evening slot does not repeat the number already sent earlier today.
            if(lastNotifSent == notifToCheck){
                continue;
            }
            switch (notifToCheck) {
                case 19:
                    toShowNotif = checkDbcV2Eligiblities(19,dayDiff);
                    break;
                case 20:
                    toShowNotif = checkDbcV2Eligiblities(20, dayDiff);
                    break;
                case 21:
                    toShowNotif = checkDbcV2Eligiblities(21, dayDiff);
                    break;
                case 22:
                    toShowNotif = checkDbcV2Eligiblities(22, dayDiff);
                    break;
                case 23:
                    toShowNotif = checkDbcV2Eligiblities(23, dayDiff);
                    break;
                case 24:
                    toShowNotif = checkDbcV2Eligiblities(24, dayDiff);
                    break;
                case 25:
                    toShowNotif = checkDbcV2Eligiblities(25, dayDiff);
                    break;
                case 26:
                    toShowNotif = checkDbcV2Eligiblities(26, dayDiff);
                    break;
                // Versions 28–33 only run in evening slots; other slots leave toShowNotif false.
                case 28:
                    if (isValidEveningSlot) {
                        toShowNotif = checkDbcV2Eligiblities(28, dayDiff);
                    }
                    break;
                case 29:
                    if (isValidEveningSlot) {
                        toShowNotif = checkDbcV2Eligiblities(29, dayDiff);
                    }
                    break;
                case 30:
                    if (isValidEveningSlot) {
                        toShowNotif = checkDbcV2Eligiblities(30, dayDiff);
                    }
                    break;
                case 31:
                    if (isValidEveningSlot) {
                        toShowNotif = checkDbcV2Eligiblities(31, dayDiff);
                    }
                    break;
                case 32:
                    if (isValidEveningSlot) {
                        toShowNotif = checkDbcV2Eligiblities(32, dayDiff);
                    }
                    break;
                case 33:
                    if (isValidEveningSlot) {
                        toShowNotif = checkDbcV2Eligiblities(33, dayDiff);
                    }
                    break;
                case 34:
                    // Facebook checks receive account age, not days since last play.
                    toShowNotif = checkFbV2Eligibilities(34, userDayDiff);
                    break;
                case 35:
                    toShowNotif = checkFbV2Eligibilities(35, userDayDiff);
                    break;
                case 36:
                    // Each quest version also needs its own Game switch set to 1.
                    if (game.getQcClaimSwitch() == 1) {
                        toShowNotif = checkQcV2Eligibilities(36, dayDiff);
                    }
                    break;
                case 37:
                    if (game.getQcDayStreakSwitch() == 1) {
                        toShowNotif = checkQcV2Eligibilities(37, dayDiff);
                    }
                    break;
                case 38:
                    if (game.getQcPuzzleSwitch() == 1) {
                        toShowNotif = checkQcV2Eligibilities(38, dayDiff);
                    }
                    break;
                case 40:
                    if (game.getQcFbSwitch() == 1) {
                        toShowNotif = checkQcV2Eligibilities(40, dayDiff);
                    }
                    break;
                case 42:
                    if (game.getRet1Switch() == 1) {
                        toShowNotif = checkOtherNotifEligibilities(42, dayDiff);
                    }
                    break;
                case 43:
                    if (game.getRet2Switch() == 1) {
                        toShowNotif = checkOtherNotifEligibilities(43, dayDiff);
                    }
                    break;
                case 44:
                    if (game.getCountryStartSwitch() == 1) {
                        toShowNotif = checkOtherNotifEligibilities(44, dayDiff);
                    }
                    break;
                case 45:
                    if (game.getCountryCompleteSwitch() == 1) {
                        toShowNotif = checkOtherNotifEligibilities(45, dayDiff);
                    }
                    break;
                case 46:
                    if (game.getDailyPuzzleSwitch() == 1) {
                        toShowNotif = checkOtherNotifEligibilities(46, dayDiff);
                    }
                    break;
                // The daily-puzzle reminder only runs in evening slots.
                case 47:
                    if (isValidEveningSlot) {
                        toShowNotif = checkOtherNotifEligibilities(47, dayDiff);
                    }
                    break;
                case 48:
                    toShowNotif = checkDgV2Eligibilities(48, dayDiff);
                    break;
                case 49:
                    toShowNotif = checkDgV2Eligibilities(49, dayDiff);
                    break;
                // Inside the switch, continue moves on to the next priority entry instead of
                // ending the switch.
                case 50:
                    //event notifs are chosen and sent by isEligibleForEventNotif
                    if(!Event.load()||!Event.isUserPutInLeaderboard()) continue;
                    long eventEndTimestamp=Event.getEventEndTimestamp();
                    // After the event has ended, a claimed reward leaves nothing to announce, so
                    // the entry is skipped.
                    if(eventEndTimestamp!=0&&curTimestamp>eventEndTimestamp){//is event end notif
                        if(Event.isEventRewardClaimed())
                            continue;
                    }
                    // Returns at once: the event path sends on its own timer, and this method
                    // sends nothing further for this alarm.
                    isEligibleForEventNotif(notifVersion, trackDay, isValidEveningSlot);
                    return;
                // These event numbers have no check of their own here; isEligibleForEventNotif
                // uses them only as cap ids.
                case 51:
                    break;
                case 52:
                    break;
                case 53:
                    break;
                case 54:
                    break;
                case 55:
                    break;
                case 56:
                    break;
                case 57:
                    // The node clue is offered only to lapsed players, and only when the clue
                    // string is not empty.
                    if (lapser) {
                        String clue = game.getClueStrForNode();
                        if(clue.length() >= 1) {
                            setNotifTxt("Guess the answer? ", clue, "node_clue");
                            toShowNotif = true;
                        }
                    }
                    break;
                case 58:
                    toShowNotif = checkDgV2Eligibilities(58, dayDiff);
                    break;
                case 59:
                    // lapsedDays comes from onReceive; the clue is tried only 1, 2, 3, 6, 7, 20 or
                    // 30 days after the first missed day and with the lapser switch on.
                    if (lapsedDays > 0 && game.getLapserSwitch() == 1) {
                        if (lapsedDays == 1
                                || lapsedDays == 2
                                || lapsedDays == 3
                                || lapsedDays == 6
                                || lapsedDays == 7
                                || lapsedDays == 20
                                || lapsedDays == 30
                        ) {
                            String clue = getClueForNotif();
                            if (clue.length() >= 1) {
                                setNotifTxt("Guess the answer? ", clue, "clu_puzzle");
                                toShowNotif = true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // The channel comes from the name setNotifTxt stored, e.g. "Qc_claim" checks "Quests".
            if(toShowNotif){
                String channelId = getChannelIdForNotif(priorNotifName);
                // The cap check runs last because it records the send when it passes; a blocked
                // channel therefore uses up no cap.
                if(!isChannelBlocked(channelId) && checkCapsNCdForNotif(notifToCheck, trackDay, priorNotifName)) {
                    // Get the priorHeading, priorSubHeading and priorNotifName from setNotifTxt function
                    heading = priorHeading;
                    subHeading = priorSubHeading;
                    notifName = priorNotifName;
                    localNotifClicked = notifToCheck;
                    break;
                }
                // Reset so the next entry, or the default below, starts from false.
                toShowNotif = false;
            }
        }
        // "Miscellaneous" has no matching prefix, so this checks the default channel; if it is
        // blocked as well, no default is used.
        if(!toShowNotif && (!isChannelBlocked(getChannelIdForNotif("Miscellaneous")))){
            if (isValidEveningSlot) {
                heading = "Feeling snacky?";
                subHeading = "We have baked puzzles for you!";
                notifName = "evening_default";
                toShowNotif = true;
                // 16 is stored as the last sent number for defaults, so an evening default is
                // followed by evening candidates rather than skipped.
                localNotifClicked = 16;
            } else{
                if (isAfternoonSlot) {
                    heading = "Hello explorer!";
                } else {
                    heading = "Good morning!";
                }
                subHeading = "Enjoy some perfectly brewed crosswords!";
                notifName = "morning_default";
                toShowNotif = true;
                localNotifClicked = 16;
            }
        }

        Log.i("DTC2","notifs: local notif -  toShowNotif " + toShowNotif);
        Log.i("DTC2","notifs: local notif - subheading "+subHeading);

        // A chosen notification with an empty subheading is neither sent nor tracked as not sent.
        if (toShowNotif && subHeading.length() >= 1) {
            Log.i("DTC2","notifs: local notif - Tracking notif click:"+localNotifClicked);
            Log.i("DTC2","notifs: local notif - notif no:"+localNotifClicked);
            // notifId maps the stored number to 1–4; 1 ends as 4 because the later check overrides
            // it. Numbers from the switch above, 19 and up, and the default 16 all leave 0.
            int notifId = 0;
            if(localNotifClicked == 1 || localNotifClicked == 5){
                notifId = 1;
            }
            if(localNotifClicked == 3 || localNotifClicked == 4 || localNotifClicked == 9 || localNotifClicked == 10){
                notifId = 2;
            }
            if(localNotifClicked == 2 || localNotifClicked == 6 || localNotifClicked == 11 || localNotifClicked == 12 || localNotifClicked == 15){
                notifId = 2;
            }
            if(localNotifClicked == 7 || localNotifClicked == 8 || localNotifClicked == 13 || localNotifClicked == 14){
                notifId = 3;
            }
            if(localNotifClicked == 1){
                notifId = 4;
            }
            // Saved as "seconds_number" for the evening repeat check; manual alarms store the
            // moved timestamp.
            Util.setNotifLastTrigger("NotifLastTrigger",curTimestamp+"_"+localNotifClicked, context);
            Log.i("DTC2","notifs: local notif - localNotif:"+notifId);
            Util.setLocalNotifClicked("localNotif", notifId, context);
            //Send notif
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Bitmap smallIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notif_game_icon);
            String playButtonText = context.getResources().getString(R.string.notif_daily_action);
            String bigText = " crossword is ready!";
            sendNotif(trackDay, notifName, notifVersion, heading, subHeading, bigText, largeIcon, smallIcon, playButtonText);
        } else if (!toShowNotif) {
            sendNotifNotSentTracking(notifName,notifVersion,"no_notif_eligible");
        }
    }

    /**
     * Manual alarms use the slot from their JSON, through NotificationHandler when Game's
     * getIsInNotifCtrOpts is set, else through the priority flow.
     */
    public void handleManualNotif(int notifVersion){
        if (this.game.getIsInNotifCtrOpts()) {
            NotificationHandler.handleNotification(context, notifVersion,notifSlot);
        } else {
            handlePriorityNotif(notifVersion,notifSlot);
        }
    }

    /**
     * Asks NotifInfra for the slot of this alarm; 0 means no slot and nothing is sent or tracked
     * here.
     */
    public void handleSlotsNotif(int notifVersion){
        int localNotifTriggerType;
        localNotifTriggerType = NotifInfra.checkAndGetSlotForNotif(context,notifVersion);
        // Stored statically so sendNotif can put the slot in the notification extras.
        notifSlot=localNotifTriggerType;
        if(localNotifTriggerType != 0 ){
            if(this.game.getIsInNotifCtrOpts()){
                NotificationHandler.handleNotification(context, notifVersion,localNotifTriggerType);
            }else{
                handlePriorityNotif(notifVersion,localNotifTriggerType);
            }
        }
    }

    /**
     * Stores the chosen text in the static prior fields; handlePriorityNotif reads them right
     * after the check that called this returns true.
     */
    public  void setNotifTxt(String heading, String subHeading, String notifName){
        priorHeading = heading;
        priorSubHeading = subHeading;
        priorNotifName = notifName;
    }

    /**
     * Order matters here. Local storage and every setContext call must run before Game.get(), and
     * notifManager must be assigned before any isChannelBlocked call. An init failure is tracked,
     * and the method stops before game is first used if game is still null.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("DTC2","notifs: Alarm receiver triggered");
        // Local storage gets the context and is opened before Game and the other classes read
        // saved data.
        Cocos2dxLocalStorage.setContext(context);
        boolean testVar = Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        Log.i("DTC2","notifs: Cocos local storage init:"+testVar);
        // Kept for the instance helpers, which have no context parameter.
        this.context=context;
        try{
            Controller.setContext(context);
            User.setContext(context);
            Game.setContext(context);
            Track.setContext(context);
            Experiment.setContext(context);
            Util.setContext(context);
            PSUtil.setContext(context);
            this.game = Game.get();
            this.track = Track.get();
            Analytics.init(context);
        } catch(Exception e){
            Analytics.logException(e);
            Log.i("DTC2","notifs: Exception when attempting to init in alarm");
            sendNotifTracking("local", "error", "", "alarm_init", "", "", "", "1", "");
        }

        notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked before anything else is read from the intent, and tracked as "permission" or
        // "no_permission" in the day field.
        boolean havePermission =  notifManager.areNotificationsEnabled();
        String permissionStr = havePermission ? "permission" : "no_permission";
        String from = "local";
        String status = "alarm_received";
        String day = permissionStr;
        // The current hour goes in the alarm number position of the "alarm_received" row, e.g.
        // "21".
        String value2 = String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        sendNotifTracking(from,status,day,"",value2,"","","1","");
        if(!havePermission) {
            exitApp();
            return;
        }

        Bundle b = intent.getExtras();

        // An alarm without extras cannot say which notification it is for, so it is tracked as
        // "bundle_missing" and the process winds down.
        if (b == null) {
            Log.i("DTC2","notifs: Alarm triggered without bundle.");
            sendNotifNotSentTracking("",0,"bundle_missing");
            Analytics.alarmErrorEvent("");
            exitApp();
            return;
        }
        try {
            // The "info" extra is a JSON string; a missing or non-JSON value, or no "type", lands
            // in the catch below.
            type = new JSONObject(b.getString("info")).getInt("type");
            testMode = false;
            // Type 100 also needs notifSlot, dDay and lapser; if any is missing it returns at
            // once, without tracking or exitApp.
            if (type == 100) {
                try{
                    JSONObject jsonObject = new JSONObject(b.getString("info"));
                    testMode = true;
                    notifSlot = jsonObject.getInt("notifSlot");//checking in manual whether it's morning or evening
                    dDayTest = jsonObject.getInt("dDay");
                    isLapserTest = jsonObject.getBoolean("lapser");
                    Log.d("DTC2","notifs: manual notifs: notifSlot:" + notifSlot +" dDay:"+dDayTest+" isLapser:"+isLapserTest);
                }catch (Exception e){
                    Log.d("DTC2","notifs: manual returning not enough data!");
                    return;
                }
            }
        } catch (Exception e) {
	        Analytics.logException(e);
            Log.i("DTC2","notifs: Type param missing from bundled info in AlarmReceiver");
            sendNotifNotSentTracking("",0,"missing_type");
            // The missing-type row is saved and synced here, because this path returns before
            // onReceiveLocalNotif does that.
            if(this.track != null) {
                this.track.save();
                this.track.syncTracking();
            }
            Analytics.alarmErrorEvent("");
            exitApp();
            return;
        }

        Log.i("DTC2","notifs: app state appLive: appPaused " + appLive + " " + appPaused + " " + testMode);
        // A foreground app gets no notification, but test mode bypasses this so manual alarms can
        // be tried with the app open.
        if (appLive == true && appPaused == false && testMode == false) {
            Log.i("DTC2","notifs: not sending notif because app is live");
            sendNotifNotSentTracking("",type,"app_open");
            exitApp();
            return;
        }

        // The handlers all read game, so a failed Game.get() ends here.
        if (this.game == null) {
            exitApp();
            return;
        }

        long diff,dayDiff;
        long curTimestamp = Util.getCurrentTimestamp();
        long lastPlayedTimestamp = game.getLastPlayedTimeStamp();

        // Util expects milliseconds, so both second timestamps are multiplied by 1000.
        diff = Util.getDaysDiffBwTimestamps(curTimestamp*1000, lastPlayedTimestamp*1000);
        dayDiff = diff;
        // More than one day counts as lapsed, with the first day not counted, e.g. dayDiff 3 gives
        // "L2". Otherwise trackDay is "C" plus consecutive logins and lapsedDays is 0.
        if (dayDiff > 1) {
            lapsedDays = (int) (dayDiff - 1);
            trackDay = "L" + lapsedDays;
        } else {
            trackDay = "C" + game.getConsecutiveLogins();
            lapsedDays = 0;
        }
        Log.i("DTC2","notifs: Alarm receiver triggered for local notif");
        Log.i("DTC2","notifs: local notif trackDay "+trackDay+" lapsedDays "+lapsedDays);
        onReceiveLocalNotif(trackDay);
    }

    /**
     * Logs the alarm type, routes it to a handler, then saves and syncs tracking and calls exitApp
     * whatever the handler did.
     */
    public void onReceiveLocalNotif(String trackDay) {
        Analytics.alarmEvent(this.type+"");
        // 19 and 20 go to jigsaw, 21–26 to slot alarms, 27 to spinner, 100 to manual, 2 to the
        // evening slot and 5 to the morning slot. Any other type is tracked as
        // "invalid_notif_type".
        switch (this.type) {
            case 19:
            case 20:
                handleJigsawNotif(this.type, trackDay);
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 25:
                handleSlotsNotif(this.type);
                break;
            case 27:
                handleSpinnerRefillNotif(this.type);
                break;
            case 100:
                handleManualNotif(this.type);
                break;
            // Type 2 is sent as slot 3, the evening slot in handlePriorityNotif.
            case 2:
                handlePriorityNotif(this.type, 3);
                break;
            case 5: // MORNING
                handlePriorityNotif(this.type, 1);
                break;
            default:
                sendNotifNotSentTracking("",this.type,"invalid_notif_type");
        }
        // Tracking written by the handler is saved and synced before the process may be stopped.
        if(this.track != null) {
            this.track.save();
            this.track.syncTracking();
        }
        // Runs after every type, so a receiver with the app closed stops the process a minute
        // later.
        exitApp();
    }
}
