/*
 * Schedules daily repeating alarms for six notification types, grouped into three time-of-day
 * slots of two sub-slots each, and decides whether a fired notification may be shown.
 * setupDailyAlarmV1 picks a random minute inside each sub-slot's window and registers an inexact
 * daily alarm whose PendingIntent is keyed by the type. When an alarm fires,
 * checkAndGetSlotForNotif reloads the per-slot counters from SharedPreferences, clears them after
 * a day boundary, and rejects the type if the day cap or the slot cap is reached. Once a
 * notification is sent, checkAndSetNotifSentVariables must be called to bump and persist its slot
 * counter. Caps and experiment values are static fields set from outside through the setters and
 * loadNotifSlotCap.
 */
package in.mellavo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.Calendar;

import org.json.JSONObject;

public class NotifInfra {

    /**
     * SharedPreferences file that holds the last counted send time and the three per-slot counts;
     * the count keys in SLOT_TRIGGERED_COUNT_KEY_ARR are indexed by slot.
     */
    private static final String SHARED_PREF_FILENAME = "notifOverhaul";
    private static final String LAST_SLOT_NOTIF_TRIGGERED_TS_KEY = "SNTS";

    private static final String[] SLOT_TRIGGERED_COUNT_KEY_ARR = new String[]{"S1C", "S2C", "S3C"};



    private static final int AFTERNOON_SLOT = 0;
    private static final int EVENING_SLOT = 1;
    private static final int LATE_EVENING_SLOT = 2;

    private static final int SUBSLOT_1 = 0;
    private static final int SUBSLOT_2 = 1;

    private static final int INVALID_SLOT = -1;
    private static final int INVALID_SUBSLOT = -1;

    /**
     * Time in ms of the last counted slot notification; compared with now to decide whether the
     * current counts belong to an earlier day.
     */
    private static long lastSlotNotifTriggeredTs = 0;

    /**
     * Notifications counted today per slot, indexed 0..2 like the slot constants, and mirrored to
     * SharedPreferences.
     */
    private static final int[] slotTriggeredCountArr = new int[]{0, 0, 0};

    private static int notifOverhaulExpVar = 0;
    private static int notifTimeOptsExpVar = 0;
    /**
     * Cap on the sum of all slot counts per day; with the default of 2 and per-slot caps of 1, at
     * most two of the three slots can fire in one day.
     */
    private static int notifDayCap = 2;
    /**
     * Per-slot caps indexed by slot, overwritten by loadNotifSlotCap.
     */
    private static final int[] notifSlotCap  = new int[]{1, 1, 1};


    private static final int NOTIF_TYPE_IND = 0;
    private static final int START_HOUR_IND = 1;
    private static final int SLOT_DURATION_IND = 2;

    /**
     * Indexed by slot, then sub-slot, then the *_IND constants; updateSlotArr rewrites the
     * afternoon start hours at runtime, so the contents change even though the reference is final.
     */
    private static final int[][][] SLOTS_ARR = {
            //{{NotifType, startHour, durationInMin}, ...}
            {{21, 11, 60}, {22, 12, 60}},
            {{23, 16, 60}, {24, 17, 60}},
            {{25, 20, 60}, {26, 21, 60}}
    };

    /**
     * Membership in this array is what isNotifTypeEligibleForOverhaul checks.
     */
    private static final int[] SLOT_NOTIF_TYPE_ARR = new int[]{

            21,
            22,
            23,
            24,
            25,
            26,
    };

    /**
     * Rebuilds each type's PendingIntent the same way setAlarm does, because AlarmManager only
     * cancels an alarm whose request code and intent match. A failure for one type is logged, and
     * the loop goes on to the next type.
     */
    public static void cancelAllAlarms(Context context) {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        for (int type : Constants.ALARM_TYPE_ARR) {
            try {
                PendingIntent pendingIntent = getPendingIntentForType(context, type);
                if (pendingIntent != null) {
                    am.cancel(pendingIntent);
                }
            }catch (Exception e) {
                Analytics.logException(e);
            }
        }
    }

    /**
     * Returns 0 when the notification must not be shown, otherwise the notif slot value 2, 3 or 4.
     * Loading first makes the checks see counts from earlier processes, and the reset must come
     * before the cap checks so that yesterday's counts do not block today. Example: counts
     * {1,0,0}, day cap 2, type 23: the sum 1 is below 2, slot 1 has count 0 below its cap of 1, so
     * the result is 3.
     */
    public static int checkAndGetSlotForNotif(Context context, int type) {
        loadDataFromSharedPrefs(context);
        checkAndResetSlotVariables();
        //check if max notifs per day is already reached
        if(isNotifDayCapReached()) {
            AlarmReceiver.sendNotifNotSentTracking("", type, "day_cap_reached");
            return 0;
        }
        int slot = getSlotFromNotifType(type);
        //check if we have valid slot
        if(slot == INVALID_SLOT) {
            AlarmReceiver.sendNotifNotSentTracking("", type, "invalid_slot");
            return 0;
        }
        //check if max slot cap is already reached
        if(isNotifSlotCapReached(slot)) {
            AlarmReceiver.sendNotifNotSentTracking("", type, "slot_cap_reached");
            return 0;
        }
        return getNotifSlotFromSlot(slot);
    }

    //maps a slot to its notif slot value; unknown slots fall back to 2
    private static int getNotifSlotFromSlot(int slot) {
        int notifSlot = 2;
        switch(slot) {
            case AFTERNOON_SLOT:
                notifSlot = 2;
                break;
            case EVENING_SLOT:
                notifSlot = 3;
                break;
            case LATE_EVENING_SLOT:
                notifSlot =  4;
                break;
            default:
                Log.d("DTC2", "notifs: slot invalid in trigger notif. slot:" + slot);
                break;
        }
        return notifSlot;
    }

    /**
     * Only the in-memory counts are cleared here; they reach SharedPreferences on the next
     * saveDataToSharedPrefs. lastSlotNotifTriggeredTs is left unchanged.
     */
    private static void checkAndResetSlotVariables() {
        long curTs = Util.getCurrentTimestampMs();
        long days = Util.getDaysDiffBwTimestamps(curTs, lastSlotNotifTriggeredTs);
        if(days > 0) {
            //reset counts
            for(int i = 0; i < slotTriggeredCountArr.length; ++i) {
                slotTriggeredCountArr[i] = 0;
            }
        }
    }

    /**
     * Types outside SLOT_NOTIF_TYPE_ARR are ignored. For slot types, the timestamp becomes now,
     * the slot count goes up by one, and both are persisted. No reload happens here, so it builds
     * on the in-memory state left by the preceding checkAndGetSlotForNotif.
     */
    public static void checkAndSetNotifSentVariables(Context context, int type) {
        boolean notifTypeEligibleForOverhaul = isNotifTypeEligibleForOverhaul(type);
        if(!notifTypeEligibleForOverhaul) {
            return;
        }
        int slot = getSlotFromNotifType(type);
        Log.d("DTC2", "notifs: slot saving slotValid:"+ (slot != -1));
        if(slot != -1) {
            lastSlotNotifTriggeredTs = Util.getCurrentTimestampMs();
            ++slotTriggeredCountArr[slot];
            saveDataToSharedPrefs(context);
        }
    }

    public static int getNotifDayCap() {
        return notifDayCap;
    }

    public static int getNotifOverhaulExpVar() {
        return notifOverhaulExpVar;
    }

    public static int getNotifTimeOptsExpVar() {
        return notifTimeOptsExpVar;
    }

    /**
     * The intent carries {"type": type} as a JSON string under the "info" extra, and the same type
     * is the request code. Returns null on any failure, which both callers treat as nothing to set
     * or cancel.
     */
    private static PendingIntent getPendingIntentForType(Context context, int type) {
        try {

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            JSONObject dataJSON = new JSONObject();
            dataJSON.put("type", type);

            Bundle bundle = new Bundle();
            bundle.putString("info", dataJSON.toString());

            intent.putExtras(bundle);
            //the notif type doubles as the request code, so each type gets its own pending intent
            return PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_IMMUTABLE);
        } catch(Exception e) {
            Analytics.logException(e);
        }
        return null;
    }

    /**
     * Types 21–22, 23–24 and 25–26 map to slots 0, 1 and 2; anything else gives -1.
     */
    private static int getSlotFromNotifType(int type) {
        int slot;
        switch(type) {
            case 21:
            case 22:
                slot = AFTERNOON_SLOT;
                break;

            case 23:
            case 24:
                slot = EVENING_SLOT;
                break;

            case 25:
            case 26:
                slot = LATE_EVENING_SLOT;
                break;

            default:
                Log.i("DTC2", "notifs: notif type not valid" + type);
                slot = -1;
        }
        return slot;
    }

    /**
     * 21, 23 and 25 are sub-slot 0, while 22, 24 and 26 are sub-slot 1; anything else gives -1.
     */
    private static int getSubSlotFromNotifType(int type) {
        int subSlot;
        switch(type) {
            case 21:
            case 23:
            case 25:
                subSlot = SUBSLOT_1;
                break;

            case 22:
            case 24:
            case 26:
                subSlot = SUBSLOT_2;
                break;
            default:
                Log.i("DTC2", "notifs: notif type not valid for subslot " + type);
                subSlot = -1;
        }
        return subSlot;
    }

    /**
     * Slot types become "slot_subslot" numbered from 1, so type 24 (slot 1, sub-slot 1) gives
     * "2_2". Unknown types give "invalid_" followed by the type.
     */
    public static String getTrackingOfSlot(int type) {
        if(type == 5) {
            return "1";
        } else if(type == 2) {
            return "2";
        } else if(type == 27) {
            return "spinner_0";
        } else if(type == 28) {
            return "build_update";
        } else if(isNotifTypeEligibleForOverhaul(type) && isValidNotifTypeForOverhaul(type)) {
            return (getSlotFromNotifType(type) + 1) + "_" + (getSubSlotFromNotifType(type) + 1);
        }
        return "invalid_" + type;
    }

    public static boolean isInNotifOverhaulExp() {
        return (notifOverhaulExpVar == 1);
    }

    /**
     * Example: counts {1,1,0} with day cap 2 sum to 2, and 2 >= 2, so the cap is reached.
     */
    private static boolean isNotifDayCapReached() {
        int sum = 0;
        for(int val : slotTriggeredCountArr) {
            sum += val;
        }
        return sum >= notifDayCap;
    }
    /**
     * slot must be 0..2; checkAndGetSlotForNotif rules out INVALID_SLOT before calling this.
     */
    private static boolean isNotifSlotCapReached(int slot) {
        return slotTriggeredCountArr[slot] >= notifSlotCap[slot];
    }

    public static boolean isNotifTypeEligibleForOverhaul(int notifType) {
        for(int i = 0; i < SLOT_NOTIF_TYPE_ARR.length; ++i) {
            if(SLOT_NOTIF_TYPE_ARR[i] == notifType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both lookups succeed for every type in SLOT_NOTIF_TYPE_ARR.
     */
    private static boolean isValidNotifTypeForOverhaul(int type) {
        return (getSlotFromNotifType(type) != -1 && getSubSlotFromNotifType(type) != -1);
    }

    /**
     * Stored values win, and the current in-memory values serve as defaults for absent keys.
     */
    private static void loadDataFromSharedPrefs(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF_FILENAME, Context.MODE_PRIVATE);
        lastSlotNotifTriggeredTs = sharedPref.getLong(LAST_SLOT_NOTIF_TRIGGERED_TS_KEY, lastSlotNotifTriggeredTs);
        for(int i = 0; i < SLOT_TRIGGERED_COUNT_KEY_ARR.length; ++i) {
            slotTriggeredCountArr[i] = sharedPref.getInt(SLOT_TRIGGERED_COUNT_KEY_ARR[i], slotTriggeredCountArr[i]);
        }
    }

    /**
     * "2_1_3" sets caps to {2,1,3}. A shorter string such as "2" changes only slot 0, and extra
     * parts are ignored. On a parse error such as "2_x", caps parsed before the bad part keep
     * their new values and the rest keep their old ones. An empty string changes nothing.
     */
    public static void loadNotifSlotCap(String notifSlotCapDataStr) {
        if(notifSlotCapDataStr.equals("")) {
            return;
        }
        try {
            String[] notifSlotCapStrArr = notifSlotCapDataStr.split("_");
            for(int i = 0; i < notifSlotCap.length; ++i) {
                if(i >= notifSlotCapStrArr.length) {
                    break;
                }
                notifSlotCap[i] = Integer.parseInt(notifSlotCapStrArr[i]);
            }
        } catch(Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * apply() writes in the background, so within the process the static fields stay the source of
     * truth.
     */
    private static void saveDataToSharedPrefs(Context context) {
        SharedPreferences.Editor sharedPrefEditor = context.getSharedPreferences(SHARED_PREF_FILENAME, Context.MODE_PRIVATE).edit();
        sharedPrefEditor.putLong(LAST_SLOT_NOTIF_TRIGGERED_TS_KEY, lastSlotNotifTriggeredTs);
        for(int i = 0; i < SLOT_TRIGGERED_COUNT_KEY_ARR.length; ++i) {
            sharedPrefEditor.putInt(SLOT_TRIGGERED_COUNT_KEY_ARR[i], slotTriggeredCountArr[i]);
        }
        sharedPrefEditor.apply();
    }

    /**
     * RTC alarms do not wake the device, and the inexact repeat lets the system shift delivery.
     * Registering the same type again replaces its earlier alarm because the PendingIntent
     * matches.
     */
    private static void setAlarm(Context context, int type, long dailyRepeatTimestamp) {
        try {

            PendingIntent pendingIntent = getPendingIntentForType(context, type);
            if(pendingIntent == null) {
                return;
            }

            AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            am.setInexactRepeating(AlarmManager.RTC, dailyRepeatTimestamp, AlarmManager.INTERVAL_DAY, pendingIntent);
        } catch(Exception e) {
            Analytics.logException(e);
        }
    }

    public static void setNotifDayCap(int notifDayCap) {
        NotifInfra.notifDayCap = notifDayCap;
    }

    public static void setNotifOverhaulExpVar(int notifOverhaulExpVar) {
        NotifInfra.notifOverhaulExpVar = notifOverhaulExpVar;
    }

    public static void setNotifTimeOptsExpVar(int notifTimeOptsExpVar) {
        NotifInfra.notifTimeOptsExpVar = notifTimeOptsExpVar;
    }

    /**
     * updateSlotArr runs first so that the experiment's start hours apply. Example at 11:30 with
     * default hours: slot 0's 11:00 has passed, so the date moves to tomorrow, and its sub-slots
     * land at tomorrow 11:00 and 12:00, each plus a random number of minutes.
     */
    public static void setupDailyAlarmV1(Context context) {
        Calendar cal = Calendar.getInstance();
        updateSlotArr();
        for(int slot = 0; slot < SLOTS_ARR.length; ++slot) {

            Calendar tempCal = Calendar.getInstance();
            tempCal.set(Calendar.HOUR_OF_DAY, (SLOTS_ARR[slot][0][START_HOUR_IND]));
            tempCal.set(Calendar.MINUTE, 0);
            tempCal.set(Calendar.SECOND, 0);
            tempCal.set(Calendar.MILLISECOND, 0);
            // Only the first sub-slot's hour decides the day, so at 11:30 the 12:00 sub-slot is
            // also moved to tomorrow.
            if (tempCal.compareTo(cal) <= 0) {
                //Today Set time passed, count to tomorrow
                tempCal.add(Calendar.DATE, 1);
            }

            for(int slotIndex = 0; slotIndex < SLOTS_ARR[slot].length; ++slotIndex) {
                // Resetting the minute drops the previous sub-slot's random offset, while seconds
                // and milliseconds stay zero from the earlier sets.
                tempCal.set(Calendar.HOUR_OF_DAY, (SLOTS_ARR[slot][slotIndex][START_HOUR_IND]));
                tempCal.set(Calendar.MINUTE, 0);
                tempCal.add(Calendar.MINUTE, Util.getRandomIntInRange(0, SLOTS_ARR[slot][slotIndex][SLOT_DURATION_IND]));

                Log.i("DTC2", "notifs: Setting up notif for slot " + (slot+1) + " sub-slot:" + (slotIndex+1) + " at time: " + tempCal.getTime() + " at timestamp: " + tempCal.getTimeInMillis());
                setAlarm(context, SLOTS_ARR[slot][slotIndex][NOTIF_TYPE_IND], tempCal.getTimeInMillis());
                // Records the first trigger time for each slot and sub-slot pair as the tracked
                // value.
                Track.trackCounterV1("local", "setUp", ((slot+1) + "_" + (slotIndex+1)), String.valueOf(tempCal.getTimeInMillis()), "", "", "", "0", "");
            }

        }

    }

    /**
     * An experiment value of 1 moves the afternoon sub-slots to 9 and 10, and any other value
     * restores 11 and 12; the other slots are never changed.
     */
    public static void updateSlotArr() {
        if(notifTimeOptsExpVar == 1) {
            SLOTS_ARR[AFTERNOON_SLOT][SUBSLOT_1][START_HOUR_IND] = 9;
            SLOTS_ARR[AFTERNOON_SLOT][SUBSLOT_2][START_HOUR_IND] = 10;
        } else {
            SLOTS_ARR[AFTERNOON_SLOT][SUBSLOT_1][START_HOUR_IND] = 11;
            SLOTS_ARR[AFTERNOON_SLOT][SUBSLOT_2][START_HOUR_IND] = 12;
        }

    }
}
