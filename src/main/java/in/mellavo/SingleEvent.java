/*
 * Holds jigsaw event state read as JSON from Cocos2dx local storage and computes when the event's
 * start and end notifications should fire. load copies stored keys into static fields and keeps
 * earlier values for absent keys; checkAndLoad retries it until it succeeds once. Event times are
 * in seconds and notification timestamps in milliseconds, hence the multiplications by 1000.
 * Notification times are clamped into the daily window from 8:00 to 21:00, measured from the day
 * start that Util.getDateStartTimeForTimestamp returns, then shifted by a random number of
 * minutes.
 */
package in.mellavo;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

public class SingleEvent {

    private static final int JIGSAW_NUM_PIECES = 30;

    /**
     * In minutes; it is multiplied by 60 to compare with event times in seconds.
     */
    private static long remTimeNeededForEventStart;
    private static boolean isJigsawIntroPopupShown;
    private static long jigsawEventStartTime;
    private static long jigsawEventEndTime;
    private static boolean shouldSetJigsawEventStartNotif;
    private static boolean shouldSetJigsawEventEndNotif;
    /**
     * The latest end notification falls 780 minutes (13 hours) before event end, and the window
     * opens 480 minutes earlier, 21 hours before the end.
     */
    private static long jigsawEndTimeOffsetForNotif = 780; //in mins
    private static long eventEndNotifRangeDur = 480; //in mins
    /**
     * Starts true so that isEligibleForJigsawNotif says no until load reports otherwise.
     */
    private static boolean isJigsawEndedOnClient = true;
    private static boolean isJigsawEventRunningOnClient;
    private static int numJigsawPiecesCollected;
    private static long jigsawEventDuration;
    private static boolean isImHitCase;

    private static int jigsawNotifSwitch;
    /**
     * Subtracted from the event end so that no jigsaw notification falls in the last hour.
     */
    private static final long BUFFER_TIME_FOR_JIGSAW_NOTIF = 3600; //in sec
    private static boolean isEventDataLoaded;

    /**
     * After one successful load the data is never read again; a failed load is retried on the next
     * call.
     */
    public static boolean checkAndLoad() {
        if (!isEventDataLoaded)
            isEventDataLoaded = load();
        return isEventDataLoaded;
    }

    public static boolean getImHitNotifCase() { return isImHitCase; }

    /**
     * Example: an event ending at 22:00 on day D gives a window from 01:00 to 09:00 on D. Both are
     * on the same day, so the start is raised to 08:00 and the end stays 09:00. A random 0 to 60
     * minutes subtracted from 09:00 lands the notification between 08:00 and 09:00.
     */
    public static long getJigsawEndNotifTs() {
        long offsetEndNotifTs = jigsawEventEndTime - jigsawEndTimeOffsetForNotif * 60;
        long endNotifTs = offsetEndNotifTs * 1000;
        long offsetStartNotifTs = jigsawEventEndTime - (jigsawEndTimeOffsetForNotif + eventEndNotifRangeDur) * 60;
        long startNotifTs =  offsetStartNotifTs * 1000;

        long endNotifStartTime = Util.getDateStartTimeForTimestamp(startNotifTs);
        long startNotifLimitForStartNotif = endNotifStartTime + 28800000L;
        long endNotifLimitForStartNotif = endNotifStartTime + 75600000L;

        long endNotifEndTime = Util.getDateStartTimeForTimestamp(endNotifTs);
        long startNotifLimitForEndNotif = endNotifEndTime + 28800000L;
        long endNotifLimitForEndNotif = endNotifEndTime + 75600000L;

        //daily notif window is 8am to 9pm
        if(endNotifStartTime == endNotifEndTime) {
            //both in same day
            if(startNotifTs < endNotifLimitForStartNotif) {
                //adjust to fit within limits
                startNotifTs = Math.max(startNotifLimitForStartNotif, startNotifTs);
                endNotifTs = Math.min(endNotifLimitForStartNotif, endNotifTs);
            }
        } else {
            //in diff day
            if(startNotifTs <= endNotifLimitForStartNotif || endNotifTs >= startNotifLimitForEndNotif) {
                // The window spans two days: a start after 21:00 shifts the window to the second
                // day's limits, and an end before 8:00 shifts it to the first day's limits.
                if(startNotifTs > endNotifLimitForStartNotif) {
                    //adjust to fit for end notif
                    startNotifTs = Math.max(startNotifLimitForEndNotif, startNotifTs);
                    endNotifTs = Math.min(endNotifLimitForEndNotif, endNotifTs);

                } else if(endNotifTs < startNotifLimitForEndNotif) {
                    //adjust for start notif
                    startNotifTs = Math.max(startNotifLimitForStartNotif, startNotifTs);
                    endNotifTs = Math.min(endNotifLimitForStartNotif, endNotifTs);

                }

            }
        }
        // If clamping makes the end earlier than the start, the span is forced to 0, so no random
        // offset is taken.
        long minsBetweenTimestamps = (endNotifTs - startNotifTs) / (60 * 1000);
        if(minsBetweenTimestamps < 0) {
            minsBetweenTimestamps = 0;
        }
        int randomMinOffset = Util.getRandomIntInRange(0, (int)minsBetweenTimestamps);
        // With a non-negative span, the result stays between the clamped start and end.
        endNotifTs -=  randomMinOffset * 60 * 1000; //minus random offset for less repetitive values
        return endNotifTs;
    }

    public static long getJigsawEventDuration() {
        return jigsawEventDuration;
    }

    public static long getJigsawEventEndTime() {
        return jigsawEventEndTime;
    }

    public static long getJigsawEventStartTime() {
        return jigsawEventStartTime;
    }

    public static long getJigsawEventStartTimeMs() {
        return jigsawEventStartTime * 1000;
    }

    /**
     * Example: a start at 06:30 is raised to 08:00, and a start at 22:00 moves to the next day's
     * 08:00, assuming a 24-hour day. A random 0 to 60 minutes is then added.
     */
    public static long getJigsawStartNotifTs() {
        long startTimeTs = jigsawEventStartTime * 1000;
        long startTimeForStartDay = Util.getDateStartTimeForTimestamp(startTimeTs);
        long startTimeLimitForStartNotif = startTimeForStartDay + 28800000L;
        long endTimeLimitForStartNotif = startTimeForStartDay + 75600000L;
        //adjust timestamps within limits
        long startTime = startTimeTs;
        if(startTimeTs < startTimeLimitForStartNotif) {
            startTime = startTimeLimitForStartNotif;
        } else if(startTimeTs > endTimeLimitForStartNotif) {
            //tomorrows start notif
            startTime = startTimeLimitForStartNotif + 86400000L;
        }
        //get random time within 1 hour and set it
        int randomMinOffset = Util.getRandomIntInRange(0, 60);
        startTime +=  randomMinOffset * 60 * 1000;

        return startTime;
    }

    public static int getNumJigsawPiecesCollected() {
        return numJigsawPiecesCollected;
    }

    public static int getTotalNumJigsawPieces() {
        return JIGSAW_NUM_PIECES;
    }

    /**
     * The end notification flag and the switch must both be on, and unless ignoreCurrentTimeBound
     * is true, now must still be before the earliest point of the end-notification window.
     */
    public static boolean isEligibleForJigsawEndNotif(boolean ignoreCurrentTimeBound) {
        long offsetStartNotifTs = jigsawEventEndTime - (jigsawEndTimeOffsetForNotif + eventEndNotifRangeDur) * 60;
        long startNotifTs = offsetStartNotifTs * 1000;
        return (shouldSetJigsawEventEndNotif && (ignoreCurrentTimeBound || Util.getCurrentTimestampMs() < startNotifTs) && isJigsawNotifSwitchOn());
    }

    /**
     * Example: for start S and duration D in seconds, this is true only strictly between S and S +
     * D − 3600.
     */
    public static boolean isEligibleForJigsawNotif() {
        if(!isJigsawEventRunningOnClient || isJigsawEndedOnClient) {
            return false;
        }
        long bufferTime = BUFFER_TIME_FOR_JIGSAW_NOTIF;
        long jigsawEventEndTimeOffseted = (jigsawEventStartTime + jigsawEventDuration - bufferTime);
        long curTs = Util.getCurrentTimestamp();
        return (jigsawEventStartTime < curTs && curTs < jigsawEventEndTimeOffseted);
    }

    public static boolean isEligibleForJigsawStartNotif() {
        return (shouldSetJigsawEventStartNotif && isJigsawNotifSwitchOn());
    }

    public static boolean isJigsawNotifSwitchOn() {
        return jigsawNotifSwitch == 1;
    }

    /**
     * ts is in ms; it must lie between event start and end inclusive and also inside the daily
     * window.
     */
    public static boolean isTimeSuitableForJigsawEventEndNotif(long ts) {
        if(ts > (jigsawEventEndTime * 1000) || ts < (jigsawEventStartTime * 1000)) {
            return false;
        }
        return isTimeSuitableForJigsawNotifs(ts);
    }

    /**
     * The latest allowed time is event start plus duration minus remTimeNeededForEventStart
     * minutes.
     */
    public static boolean isTimeSuitableForJigsawEventStartNotif(long ts) {
        long offsetStartNotifTs = jigsawEventStartTime + jigsawEventDuration - remTimeNeededForEventStart * 60;
        long startNotifTs = offsetStartNotifTs * 1000;
        if(ts > startNotifTs) {
            return false;
        }
        return isTimeSuitableForJigsawNotifs(ts);
    }

    /**
     * Accepts ms timestamps from 08:00 to 21:00 inclusive on the day of ts.
     */
    public static boolean isTimeSuitableForJigsawNotifs(long ts) {
        long startTime = Util.getDateStartTimeForTimestamp(ts);
        long startTimeLimit = startTime + 28800000L;
        long endTimeLimit = startTime + 75600000L;
        return (ts >= startTimeLimit && ts <= endTimeLimit);
    }

    /**
     * A missing or unparseable stored string throws inside the try, and load returns false. If a
     * later key has the wrong type, fields assigned before it keep their new values.
     */
    public static boolean load() {
        try {
            String jsonStr = Cocos2dxLocalStorage.getItem("dtc2_single_events_data.json");

            JSONObject singleEventDataObj = new JSONObject(jsonStr);

            if (singleEventDataObj.has("isJigsawStartPopupShown")) {
                isJigsawIntroPopupShown = singleEventDataObj.getBoolean("isJigsawStartPopupShown");
            }

            if (singleEventDataObj.has("jigsawEventStartTime")) {
                jigsawEventStartTime = singleEventDataObj.getLong("jigsawEventStartTime");
            }

            if (singleEventDataObj.has("jigsawEventEndTime")) {
                jigsawEventEndTime = singleEventDataObj.getLong("jigsawEventEndTime");
            }

            if(singleEventDataObj.has("isJigsawEventRunningOnClient")) {
                isJigsawEventRunningOnClient = singleEventDataObj.getBoolean("isJigsawEventRunningOnClient");
            }

            if(singleEventDataObj.has("isJigsawEndedOnClient")) {
                isJigsawEndedOnClient = singleEventDataObj.getBoolean("isJigsawEndedOnClient");
            }

            if(singleEventDataObj.has("numJigsawPiecesCollected")) {
                numJigsawPiecesCollected = singleEventDataObj.getInt("numJigsawPiecesCollected");
            }

            if(singleEventDataObj.has("jigsawEventDuration")) {
                // Read as an int even though the field is a long, so a stored value outside int
                // range makes getInt throw.
                jigsawEventDuration = singleEventDataObj.getInt("jigsawEventDuration");
            }

            if(singleEventDataObj.has("remTimeNeededForEventStart")) {
                remTimeNeededForEventStart = singleEventDataObj.getLong("remTimeNeededForEventStart");
            }

            if(singleEventDataObj.has("shouldSetJigsawEventStartNotif")) {
                shouldSetJigsawEventStartNotif = singleEventDataObj.getBoolean("shouldSetJigsawEventStartNotif");
            }

            if(singleEventDataObj.has("shouldSetJigsawEventEndNotif")) {
                shouldSetJigsawEventEndNotif = singleEventDataObj.getBoolean("shouldSetJigsawEventEndNotif");
            }

            if(singleEventDataObj.has("isImHitCase")) {
                isImHitCase = singleEventDataObj.getBoolean("isImHitCase");
            }

            if(singleEventDataObj.has("jigsawNotifSwitch")) {
                jigsawNotifSwitch = singleEventDataObj.getInt("jigsawNotifSwitch");
            }
            return true;
        } catch (Exception e) {

            Log.d("DTC2", "jigsaw: No data for single event yet.");
        }
        return false;
    }
}
