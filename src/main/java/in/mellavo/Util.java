package in.mellavo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Static helpers of the game shell: calls into the scripts, clocks, notification counters kept in
 * prefs, the daily alarms, and file and device helpers.
 */
public class Util {
    private static final String NOTIF_PREFS = "localNotifPrefs";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Set once the scripts report their init done; sendJSCallBack delivers nothing before that.
     */
    public static boolean initJSComplete = false;

    private static Context context = null;
    private static Activity activity = null;
    private static long appStartTime = 0;
    private static String advertiserId = "";
    private static String[] fileList = new String[0];

    /**
     * Called by the scripts when their init is done.
     */
    public static void setInitJSComplete() {
        initJSComplete = true;
    }

    /**
     * Runs jsFn('arg') in the scripts. Returns false when it is not delivered (scripts not ready).
     */
    public static boolean sendJSCallBack(String jsFn, String arg) {
        if (!initJSComplete) {
            Log.i("DTC2", "JS not ready, dropping " + jsFn);
            return false;
        }
        evalJS(jsFn, arg);
        return true;
    }

    /**
     * Same as sendJSCallBack, for calls the scripts take before their init is done.
     */
    public static void sendJSCallbackBeforeJSInit(String jsFn, String arg) {
        evalJS(jsFn, arg);
    }

    private static void evalJS(String jsFn, String arg) {
        // Callers escape backslashes themselves; only the quote that delimits the argument is escaped.
        String value = arg == null ? "" : arg.replace("'", "\\'");
        Cocos2dxJavascriptJavaBridge.evalString(jsFn + "('" + value + "');");
    }

    public static long getCurrentTimestamp() {
        return getCurrentTimestampMs() / 1000;
    }

    public static long getCurrentTimestampMs() {
        return System.currentTimeMillis();
    }

    /**
     * Local midnight of the day of ms, in ms.
     */
    public static long getDateStartTimeForTimestamp(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ms);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Signed count of calendar days from the day of ms2 to the day of ms1: (now, yesterday) gives 1.
     */
    public static long getDaysDiffBwTimestamps(long ms1, long ms2) {
        return Math.round((getDateStartTimeForTimestamp(ms1) - getDateStartTimeForTimestamp(ms2)) / (double) DAY_MS);
    }

    /**
     * Result is in [min, max), as PSUtil.getRandomIntInRange.
     */
    public static int getRandomIntInRange(int min, int max) {
        return PSUtil.getRandomIntInRange(min, max);
    }

    /**
     * "yyyyMMdd", the key of the daily puzzle clues.
     */
    public static String getIdForDate(Calendar cal) {
        return String.format(Locale.US, "%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    public static <K, V> V getValueOrDefault(Map<K, V> map, K key, V defaultValue) {
        V value = map.get(key);
        return value != null ? value : defaultValue;
    }

    public static long getRespectiveNotifVals(String key, Context context) {
        return context.getSharedPreferences(NOTIF_PREFS, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void setRespectiveNotifVals(String key, long value, Context context) {
        context.getSharedPreferences(NOTIF_PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static String getNotifLastTrigger(String key, Context context) {
        return context.getSharedPreferences(NOTIF_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setNotifLastTrigger(String key, String value, Context context) {
        context.getSharedPreferences(NOTIF_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void setLocalNotifClicked(String key, int value, Context context) {
        context.getSharedPreferences(NOTIF_PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * Cancels the scheduled alarms, then sets the daily slot alarms, the jigsaw start/end alarms
     * (19, 20) and the spinner refill alarm (27) when they fall in the future.
     */
    public static void setupDailyAlarm() {
        NotifInfra.cancelAllAlarms(context);
        NotifInfra.setupDailyAlarmV1(context);
        if (SingleEvent.load()) {
            if (SingleEvent.isEligibleForJigsawStartNotif()) {
                setOneTimeAlarm(19, SingleEvent.getJigsawStartNotifTs());
            }
            if (SingleEvent.isEligibleForJigsawEndNotif(false)) {
                setOneTimeAlarm(20, SingleEvent.getJigsawEndNotifTs());
            }
        }
        Game game = Game.getGameSafe();
        if (game != null) {
            setOneTimeAlarm(27, game.getSpinnerRefillTimestamp() * 1000);
        }
    }

    /**
     * Same intent and request code as NotifInfra's alarms, so NotifInfra.cancelAllAlarms cancels it.
     */
    private static void setOneTimeAlarm(int type, long tsMs) {
        if (tsMs <= getCurrentTimestampMs()) {
            return;
        }
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            Bundle bundle = new Bundle();
            bundle.putString("info", new JSONObject().put("type", type).toString());
            intent.putExtras(bundle);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC, tsMs, pendingIntent);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The push token last received (GameSpecific.saveUpdatedFirebaseToken), "" before one arrives.
     */
    public static String getParseId() {
        return GameSpecific.pushToken;
    }

    public static String getDeviceId() {
        if (context == null) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isTablet() {
        return PSUtil.isTablet();
    }

    public static void showMessage(String message) {
        PSUtil.showMessage(message);
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }

    public static boolean isPingWorking() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null;
    }

    /**
     * Names in the app's files dir.
     */
    public static String[] getFileList() {
        fileList = context.getFilesDir().list();
        return fileList;
    }

    public static void setAppStartTime() {
        appStartTime = getCurrentTimestamp();
    }

    /**
     * Reads the advertising id off the main thread, as the Play services client requires.
     */
    public static void fetchAdvertiserDetails() {
        final Context ctx = context;
        new Thread(() -> {
            try {
                advertiserId = AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
                Log.i("DTC2", "Advertiser id:" + advertiserId);
            } catch (Exception e) {
                Log.i("DTC2", "Advertiser id not available: " + e);
            }
        }).start();
    }

    /**
     * Fetches url. When isDownload is "1" or "true" the body is written to fileTargetPath,
     * otherwise it is handed back as text. The result goes to the script callback named by
     * channel as {"path", "status" (1 ok, 0 failed)[, "data"]}.
     */
    public static void downloadFile(String url, String fileTargetPath, String path, String isDownload, String channel) {
        final boolean save = "1".equals(isDownload) || "true".equals(isDownload);
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            boolean ok = true;
            if (save) {
                ok = "1".equals(response);
            }
            sendDownloadResult(channel, path, ok, save ? null : response);
        }, error -> sendDownloadResult(channel, path, false, null)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (!save) {
                    return super.parseNetworkResponse(response);
                }
                boolean written = writeFile(new File(fileTargetPath), response.data);
                return Response.success(written ? "1" : "0", HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        PSUtil.getmRequestQueue(context).add(request);
    }

    private static void sendDownloadResult(String channel, String path, boolean ok, String data) {
        try {
            JSONObject result = new JSONObject().put("path", path).put("status", ok ? 1 : 0);
            if (data != null) {
                result.put("data", data);
            }
            if (channel != null && !channel.isEmpty()) {
                sendJSCallBack(channel, result.toString().replace("\\", "\\\\"));
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Writes data to fileName, relative to the app's files dir unless absolute.
     */
    public static void saveFileAs(String fileName, byte[] data) {
        File file = new File(fileName);
        writeFile(file.isAbsolute() ? file : new File(context.getFilesDir(), fileName), data);
    }

    private static boolean writeFile(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
            return false;
        }
    }
}
