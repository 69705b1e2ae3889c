/*
 * Keeps push-notification state: a one-shot flag for whether a trigger came from a push
 * notification, and the notification type string. init stores the activity, then logs the user id
 * that serves as the instance id.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import in.mellavo.Util;

public class PSNotifs {

    private static Activity activity;
    private static String notifType = "";
    private static boolean hasTriggerFromPushNotif = false;

    /**
     * Read-and-clear: a set flag yields true once, then false until it is set again.
     */
    public static boolean checkIfTriggerFromPushNotif() {
        boolean isTriggered = false;
        if (hasTriggerFromPushNotif) {
            hasTriggerFromPushNotif = false;
            isTriggered = true;
        }
        return isTriggered;
    }

    private static void getFirebaseInstanceId() {
        // The user's id is used as the firebase instance id
        String firebaseInstanceId = Util.getParseId();
        Log.d("DTC2", "Firebase : Firebase token received as: " + "psNotif" + firebaseInstanceId);
    }

    /**
     * Returns an empty string until a type is stored.
     */
    public static String getPushNotifType() {
        return notifType;
    }

    public static void init(Activity a) {
        setActivity(a);
        getFirebaseInstanceId();
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

}
