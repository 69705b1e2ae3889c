/*
 * Turns Ignite auto-update broadcasts into tracking events. onReceive reads the intent action and
 * maps each of four action strings to one static helper, which calls
 * GameSpecific.fireTrackingOnIgniteIntent with a source label and an outcome label from
 * PSConstants. Only the success action first sets up a local build update notification. The
 * helpers are static, so they can also be called without a broadcast.
 */
package in.mellavo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.mellavo.GameSpecific;

public class PSDTAutoUpdateReceiver extends BroadcastReceiver {

    public static void appUpdateFailed(Context context) {
        GameSpecific.fireTrackingOnIgniteIntent(context, PSConstants.TRACK_IGNITE_JOB_EXECUTOR, PSConstants.TRACK_FAIL);
    }

    public static void appUpdateJobCancelled(Context context) {
        GameSpecific.fireTrackingOnIgniteIntent(context, PSConstants.TRACK_IGNITE_JOB_SCHEDULER, PSConstants.TRACK_IGNITE_CANCELLED);
    }

    public static void appUpdateJobScheduled(Context context) {
        GameSpecific.fireTrackingOnIgniteIntent(context, PSConstants.TRACK_IGNITE_JOB_SCHEDULER, PSConstants.TRACK_IGNITE_SCHEDULED);
    }

    public static void appUpdateSuccess(Context context) {
        GameSpecific.fireTrackingOnIgniteIntent(context, PSConstants.TRACK_IGNITE_JOB_EXECUTOR, PSConstants.TRACK_SUCCESS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        // A switch on a null String throws NullPointerException, so a broadcast with no action
        // returns here first.
        if (intentAction == null) {
            return;
        }
        // Actions outside these four cases fall through the switch and do nothing.
        switch (intentAction) {
            case "com.welsavel.ignite.ACTION_APP_UPDATE_SUCCESS":
                // Package installation was successful
                GameSpecific.setupLocalBuildUpdateNotification(context);
                appUpdateSuccess(context);
                break;
            case "com.welsavel.ignite.ACTION_APP_UPDATE_JOB_SCHEDULED":
                appUpdateJobScheduled(context);
                break;
            case "com.welsavel.ignite.ACTION_APP_UPDATE_JOB_CANCELLED":
                appUpdateJobCancelled(context);
                break;
            case "com.welsavel.ignite.ACTION_APP_UPDATE_FAILED":
                // Package installation Failed
                appUpdateFailed(context);
                break;
        }
    }
}
