/*
 * Static holder that creates the popup engine's operator once both an activity and an engine
 * provider are known. initializePopupEngine may run before init; it then only raises
 * popupInitPending, and init replays it. Critical messages sent while no operator exists wait in
 * popupChannelQueue, which the operator drains when it is constructed; non-critical ones are
 * logged and dropped.
 */
package in.mellavo.common.flutter;

import android.app.Activity;
import android.util.Log;

public class FlutterPopupBridge
{
    private static boolean isInitialized;
    private static FlutterEngineProvider engineProvider;
    private static FlutterEngineOperator popupEngineOperator;
    private static FlutterChannelCriticalQueue popupChannelQueue = new FlutterChannelCriticalQueue();
    private static boolean popupInitPending;
    private static Activity activity;

    public static void init(Activity activity, FlutterEngineProvider engineProvider) {
        // Only the first call takes effect; later calls keep the first activity and provider.
        if (isInitialized) {
            Log.e("FlutterBridge", "Flutter Popup Bridge already initialized. Cannot call init multiple times");
            return;
        }
        FlutterPopupBridge.activity = activity;
        FlutterPopupBridge.engineProvider = engineProvider;

        // Replays a popup initialization requested before any activity was available.
        if (popupInitPending) {
            initializePopupEngine();
        }

        isInitialized = true;
    }

    public static void initializePopupEngine() {
        if (activity == null) { // initialized later from init()
            popupInitPending = true;
            return;
        }

        // Creation runs on the UI thread, which also orders it with the main-thread channel sends
        // that follow; a second request after creation does nothing.
        activity.runOnUiThread(() -> {
            if (popupEngineOperator == null) {
                if (engineProvider != null) {
                    Log.i("FlutterBridge", "flutter - popup engine is initialized from Java");
                    popupEngineOperator = new FlutterEngineOperator(activity,
                            engineProvider.getEngineInfo(FlutterEngineProvider.POPUP_ENGINE), popupChannelQueue, FlutterPopupActivity.class);
                }
                else {
                    popupInitPending = true;
                }
            }
        });
    }

    public static void sendDataToPopupModule(String data, boolean startActivityIfNeeded) {
        if (popupEngineOperator == null) {
            Log.i("FlutterBridge", "Popup Engine not yet initialized. Message not sent. Message=" + data);
            return;
        }

        FlutterPopupBridge.popupEngineOperator.sendData(data, startActivityIfNeeded);
    }

    /**
     * Only critical messages are held back while the operator is missing; once it exists, they are
     * sent at once like any other message.
     */
    public static void sendDataToPopupModule(String data, boolean startActivityIfNeeded, boolean isCritical) {
        if (isCritical && popupEngineOperator == null) {
            popupChannelQueue.addToQueue(data, startActivityIfNeeded, false);
        }
        else {
            sendDataToPopupModule(data, startActivityIfNeeded);
        }
    }
}
