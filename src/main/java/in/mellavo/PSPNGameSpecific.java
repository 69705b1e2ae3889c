/*
 * Gathers static entry points for game 17, each passing its arguments unchanged to XPromoUtil,
 * PSUtil, GameSpecific, Analytics, FlutterBridge, Util, Quests or Track and returning their
 * result. Callers therefore reach these helpers through one class. The string constants hold the
 * log tag and the names of three quest-related JSON files.
 */
package in.mellavo;

import android.content.Context;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;
import in.mellavo.pspn.Quests;
import in.mellavo.pspn.XPromoUtil;

public class PSPNGameSpecific {
    public static final int GAME_ID = 17;
    public static final String TAG = "DTC2";
    public static final String QUESTS_DATA = "wc_quests.json";
    public static final String QUESTS_NOTIF_DATA = "notif_wc_quests.json";
    public static final String QUESTS_COME_BACK_NOTIF = "come_back_notif_wc_quests.json";

    /**
     * Returns XPromoUtil's answer for the given package name.
     */
    public static boolean areAnyOfTheAppsAvailable(String packageName) {
        return XPromoUtil.areAnyOfTheAppsInstalled(packageName);
    }

    public static void gettingSharedData(String sourceGame, String data) {
        XPromoUtil.gettingSharedData(sourceGame, data);
    }

    public static long getCurrentServerTime() {
        return PSUtil.getCurrentServerTime();
    }

    public static String loadFromLocalStorage(String key) {
        return GameSpecific.loadFromLocalStorage(key);
    }

    public static void logException(Exception e) {
        Analytics.logException(e);
    }

    /**
     * Two overloads: this one sends a single result flag, and the next sends an enabled flag and a
     * failed flag.
     */
    public static void sendDataToFlutterModule(String methodName, boolean result) {
        FlutterBridge.sendDataToFlutterModule(methodName, result);
    }

    public static void sendDataToFlutterModule(String methodName, boolean enabled, boolean failed) {
        FlutterBridge.sendDataToFlutterModule(methodName, enabled, failed);
    }

    public static void sendJSCallBack(String gameName, String notifJson) {
        Util.sendJSCallBack(gameName, notifJson);
    }

    public static void saveFileAs(String fileName, byte[] data) {
        Util.saveFileAs(fileName, data);
    }

    /**
     * Forwards the notification id with its enabled and error flags to Quests.
     */
    public static void saveNotifData(int notifId, boolean enabled, boolean error) {
        Quests.saveNotifData(notifId, enabled, error);
    }

    public static boolean saveToLocalStorage(String key, String data) {
        return GameSpecific.saveToLocalStorage(key, data);
    }

    public static void setContext(Context context) {
        Track.setContext(context);
    }

    public static void shareDataBetweenGames(String destinationGame, String data) {
        XPromoUtil.shareDataBetweenGames(destinationGame, data);
    }

    public static void showMessage(String msg) {
        Util.showMessage(msg);
    }

}
