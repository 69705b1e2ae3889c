/*
 * Keeps the app's link to the Ignite service in static fields and drives it from lifecycle-style
 * calls. onCreate initialises the SDK and connects, onStart registers the auto-update receiver,
 * and onDestroy disconnects. The connection callback, the receiver and an application-context
 * wrapper are each created lazily once and then reused. As a result, connect and disconnect pass
 * the service the same callback object, and register and unregister work on the same receiver and
 * context. Calls into the service and SDK catch exceptions and pass them to Analytics.logException
 * rather than throwing.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Build;

import com.welsavel.ignite.cl.aidl.IIgniteService;
import com.welsavel.ignite.cl.aidl.IgniteServiceSdk;

public class PSDTIgniteSdkWrapper {
    /**
     * This stays null until the SDK init in onCreate succeeds, and connect and disconnect skip
     * their service calls while it is null.
     */
    public static IIgniteService igniteService;
    public static PSDTAutoUpdateReceiver psDTAutoUpdateReceiverObj;
    public static PSDTIgniteConnectionCallback psDTIgniteConnectionCallbackObj;

    public static void connectToIgnite() {
        try {
            if (igniteService != null) {
                PSDTIgniteConnectionCallback psDTIgniteConnectionCallbackObj =
                        getPSDtIgniteConnectionCallbackObj();
                igniteService.connect(psDTIgniteConnectionCallbackObj);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void disconnectToIgnite() {
        try {
            if (igniteService != null) {
                igniteService.disconnect(getPSDtIgniteConnectionCallbackObj());
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static ContextWrapper contextWrapperObj;

    /**
     * Wraps the application context rather than the one passed in and keeps the first wrapper, so
     * later calls with other contexts still get the same long-lived context for receiver
     * registration.
     */
    public static ContextWrapper getContextWrapperObj(Context context) {
        if (contextWrapperObj == null) {
            contextWrapperObj = new ContextWrapper(context.getApplicationContext());
        }
        return contextWrapperObj;
    }

    public static boolean getIsIgniteAutoUpdateEnabled() {
        try {
            // The SDK returns a Boolean that may be null. Null is tracked as the text null and
            // reported as disabled.
            Boolean isAutoUpdateEnabled = IgniteServiceSdk.INSTANCE.getIsAutoUpdateEnabled();
            if (isAutoUpdateEnabled == null) {
                Track.trackCounterNative(PSConstants.TRACK_IGNITE_AUTO_UPDATE, "", "", PSConstants.TRACK_PERMISSION_STATUS, "null", "", "", "", "");
                return false;
            }
            Track.trackCounterNative(PSConstants.TRACK_IGNITE_AUTO_UPDATE, "", "", PSConstants.TRACK_PERMISSION_STATUS, isAutoUpdateEnabled.toString(), "", "", "", "");
            // A false value falls through to the final return false, and so does any exception
            // caught below.
            if (isAutoUpdateEnabled) {
                return true;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    public static boolean isReceiverRegistered = false;

    //region init

    private static final String APP_ID = "YOUR_IGNITE_APP_ID";

    public static void onCreate(Context context) {
        try {
            // If init throws, igniteService keeps its earlier value and connectToIgnite still
            // runs, doing nothing when that value is null.
            igniteService = IgniteServiceSdk.INSTANCE.init(context, APP_ID, "", true);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        connectToIgnite();
    }

    public static PSDTAutoUpdateReceiver getPSDTAutoUpdateReceiverObj() {
        if (psDTAutoUpdateReceiverObj == null) {
            psDTAutoUpdateReceiverObj = new PSDTAutoUpdateReceiver();
        }
        return psDTAutoUpdateReceiverObj;
    }

    /**
     * The callback is shared lazily so that disconnect hands the service the same object that
     * connect registered.
     */
    public static PSDTIgniteConnectionCallback getPSDtIgniteConnectionCallbackObj() {
        if (psDTIgniteConnectionCallbackObj == null) {
            psDTIgniteConnectionCallbackObj = new PSDTIgniteConnectionCallback();
        }
        return psDTIgniteConnectionCallbackObj;
    }

    public static void onDestroy() {
        disconnectToIgnite();
    }

    public static void onStart(Context context) {
        registerUpdateJobListener(context);
    }

    public static void onStop(Context context) {
    }

//endregion

    //region Receiver for Auto Update
    public static void registerUpdateJobListener(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.welsavel.ignite.ACTION_APP_UPDATE_JOB_SCHEDULED");
            intentFilter.addAction("com.welsavel.ignite.ACTION_APP_UPDATE_JOB_CANCELLED");
            intentFilter.addAction("com.welsavel.ignite.ACTION_APP_UPDATE_SUCCESS");
            intentFilter.addAction("com.welsavel.ignite.ACTION_APP_UPDATE_FAILED");

            isReceiverRegistered = true;

            // Android 8.0 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // RECEIVER_NOT_EXPORTED stops other apps from sending broadcasts to this receiver,
                // and the call happens only on API level 26 and above.
                getContextWrapperObj(context).registerReceiver(
                        getPSDTAutoUpdateReceiverObj(),
                        intentFilter,
                        Context.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void unregisterUpdateJobListener(Context context) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and clearing the flag after a successful call makes a repeated
            // unregister do nothing.
            if (isReceiverRegistered) {
                getContextWrapperObj(context).unregisterReceiver(
                        getPSDTAutoUpdateReceiverObj());
                isReceiverRegistered = false;
            }

        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void setIsIgniteAutoUpdateEnabled(final boolean isEnable) {
        try {
            IgniteServiceSdk.INSTANCE.setAutoUpdateEnabled(isEnable);
            // Tracks the requested value as text only after the SDK setter returns, so nothing is
            // tracked if the setter throws.
            Track.trackCounterNative(PSConstants.TRACK_IGNITE_AUTO_UPDATE, "", "", PSConstants.TRACK_IGNITE_AUTO_UPDATE_ENABLED, "" + isEnable, "", "", "", "");
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    //endregion
}
