/*
 * Checks and requests the Android POST_NOTIFICATIONS permission using an activity cached by init,
 * and can open the system notification settings page for the app. init must run first; until it
 * has stored an activity, every query and request returns false. A pause reason is recorded
 * through PSUtil before a popup or a settings redirect. The popup's outcome reaches the game
 * through callBackOnRequestPermissionResult, which only forwards the status to GameSpecific.
 */
package in.mellavo.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

import in.mellavo.GameSpecific;

import org.cocos2dx.javascript.AppActivity;

public class PSNotifPermAndroid extends AppCompatActivity {
    private static AppActivity activity;
    public static void callBackOnRequestPermissionResult(Boolean status) {
        GameSpecific.callBackOnNotifPermRequestResult(status);
    }

    /**
     * shouldShowRequestPermissionRationale turns true after the user has denied the permission
     * once, which is how this method reads a single "don't allow" tap; it returns false with no
     * activity or on error.
     */
    public static boolean hasUserTappedOnDontAllowOnNotifPermPopupOnce(){
        try {
            if (activity != null) {
                return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }public static void init() {
        try{
            activity = GameSpecific.getActivity();

        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static boolean isNotifPermGrantedAndroid(){
        try {
            boolean isPermGranted = false;
            if (activity != null) {
                isPermGranted = ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED;
            }
            return isPermGranted;
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Returns false when the permission is already granted, no activity is set, or starting fails;
     * returns true once the settings intent has been started.
     */
    public static boolean redirectToNotifSettings(){
        if(isNotifPermGrantedAndroid()){
            return false;
        }
        try {
            if (activity != null) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // This literal is the key of Settings.EXTRA_APP_PACKAGE and selects which app's
                // notification page opens.
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                PSUtil.setAppPauseReason("notif_setting_redirection");
                startActivityWithContext(activity,intent);
                return true;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Returning true only means the system dialog was requested, not that permission was granted;
     * the grant arrives later through the activity's permission result for this request code.
     */
    public static boolean requestNotifPermissionPopup(){
        if(isNotifPermGrantedAndroid()){
            return false;
        }
        try {
            if (activity != null) {
                PSUtil.setAppPauseReason("native_notif_popup");
                ActivityCompat.requestPermissions(
                        activity,
                        new String[] {Manifest.permission.POST_NOTIFICATIONS},
                        3225
                );

                return true;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    public static void startActivityWithContext(Context ctx, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // The log line is written even when a null intent is then ignored.
        if (intent == null) return;
        ctx.startActivity(intent);
    }
}
