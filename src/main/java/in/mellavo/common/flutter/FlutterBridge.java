package in.mellavo.common.flutter;

import android.app.Activity;
import android.util.Log;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import org.json.JSONObject;

/**
 * Entry point to the main Flutter engine. init builds the engine provider, the main engine's
 * operator (hosted by FlutterViewActivity) and hands the provider to FlutterPopupBridge. Before
 * init, critical messages are queued and sent when the operator is made; others are dropped.
 */
public class FlutterBridge {
    private static FlutterEngineOperator engineOperator;
    private static final FlutterChannelCriticalQueue channelQueue = new FlutterChannelCriticalQueue();
    private static boolean shouldShowBanner = false;
    private static boolean isFlutterBannerPositionTop = false;

    /**
     * Runs once; later calls are ignored. Must run on the main thread.
     */
    public static void init(Activity activity) {
        if (engineOperator != null) {
            return;
        }
        FlutterEngineProvider engineProvider = new FlutterEngineProvider(activity);
        engineOperator = new FlutterEngineOperator(activity,
                engineProvider.getEngineInfo(FlutterEngineProvider.MAIN_ENGINE), channelQueue, FlutterViewActivity.class);
        FlutterPopupBridge.init(activity, engineProvider);
    }

    public static void sendDataToFlutterModule(String data, boolean startActivityIfNeeded) {
        sendDataToFlutterModule(data, startActivityIfNeeded, false, false);
    }

    public static void sendDataToFlutterModule(String data, boolean startActivityIfNeeded, boolean isCritical) {
        sendDataToFlutterModule(data, startActivityIfNeeded, isCritical, false);
    }

    /**
     * startActivityIfNeeded opens FlutterViewActivity with data; otherwise data goes over the
     * message channel. showBanner is what FlutterViewActivity reads when the activity opens.
     */
    public static void sendDataToFlutterModule(String data, boolean startActivityIfNeeded, boolean isCritical, boolean showBanner) {
        if (startActivityIfNeeded) {
            shouldShowBanner = showBanner;
        }
        if (engineOperator == null) {
            if (isCritical) {
                channelQueue.addToQueue(data, startActivityIfNeeded, false);
            } else {
                Log.i("FlutterBridge", "Main engine not yet initialized. Message not sent. Message=" + data);
            }
            return;
        }
        engineOperator.sendData(data, startActivityIfNeeded);
    }

    /**
     * Sends e.g. {"route":"psUtil","action":"onPause","appActive":true} over the channel.
     */
    public static void sendStateToFlutterModule(String route, String state) {
        try {
            JSONObject object = new JSONObject();
            object.put("route", route);
            object.put("action", state);
            object.put("appActive", PSUtil.isOnAnyAppActivity());
            sendDataToFlutterModule(object.toString(), false);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void setFlutterBannerPositionTop(boolean isTop) {
        isFlutterBannerPositionTop = isTop;
    }

    public static boolean getShouldShowBanner() {
        return shouldShowBanner;
    }
}
