package in.mellavo.pspn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import in.mellavo.Util;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;
import in.mellavo.common.flutter.FlutterBridge;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cross-game helpers for the Flutter "pspn" module: install checks and the data the games share.
 * How the data travels between the games cannot be recovered from the tree: here it is kept in the
 * shared prefs XPromoConstants.GLOBAL_SHARED_PREF and handed back to the module.
 */
public class XPromoUtil {
    private static Activity activity = null;

    public static void setActivity(Activity act) {
        activity = act;
    }

    /**
     * packageNames is a comma-separated list.
     */
    public static boolean areAnyOfTheAppsInstalled(String packageNames) {
        for (String pkg : packageNames.split(",")) {
            if (!pkg.trim().isEmpty() && PSUtil.isAppInstalled(pkg.trim())) {
                return true;
            }
        }
        return false;
    }

    public static void shareDataBetweenGames(String allGamesData, String crossGameProgress) {
        getPrefs().edit()
                .putString(XPromoConstants.ALL_GAMES_DATA, allGamesData)
                .putString(XPromoConstants.CROSS_GAME_PROGRESS, crossGameProgress)
                .putLong(XPromoConstants.LAST_UPDATE, Util.getCurrentTimestamp())
                .apply();
    }

    /**
     * bundleIds and gameIds are comma-separated lists read in parallel. Sends the module the game
     * ids of the installed games and the shared data.
     */
    public static void gettingSharedData(String bundleIds, String gameIds) {
        try {
            String[] bundles = bundleIds.split(",", -1);
            String[] ids = gameIds.split(",", -1);
            JSONArray installed = new JSONArray();
            for (int i = 0; i < bundles.length && i < ids.length; i++) {
                if (PSUtil.isAppInstalled(bundles[i])) {
                    installed.put(ids[i]);
                }
            }
            SharedPreferences prefs = getPrefs();
            JSONObject data = new JSONObject();
            data.put("route", "pspn");
            data.put("action", "sharedData");
            data.put("installedGameIds", installed);
            data.put(XPromoConstants.ALL_GAMES_DATA, prefs.getString(XPromoConstants.ALL_GAMES_DATA, ""));
            data.put(XPromoConstants.CROSS_GAME_PROGRESS, prefs.getString(XPromoConstants.CROSS_GAME_PROGRESS, ""));
            data.put(XPromoConstants.LAST_UPDATE, prefs.getLong(XPromoConstants.LAST_UPDATE, 0));
            FlutterBridge.sendDataToFlutterModule(data.toString(), false);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    private static SharedPreferences getPrefs() {
        return activity.getSharedPreferences(XPromoConstants.GLOBAL_SHARED_PREF, Context.MODE_PRIVATE);
    }
}
