/*
 * Static helpers that read device and app state through Android system services for a given
 * Activity: memory, battery, volume, network, airplane mode and screen size, plus the local UTC
 * offset and the OS major version. Results are reduced to plain numbers or labels, mostly
 * megabytes, percentages or short strings. App memory use is the one cached value:
 * setMemoryUsedByApplication throttles refreshes and measures on a background thread into a
 * volatile field. getMemoryUsedByApplication and getRemainingMemoryForApplication read that field,
 * so they can see a figure from an earlier measurement.
 */
package in.mellavo.admon.src.model;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.util.DisplayMetrics;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DeviceInfo {
    /**
     * Written by the measurement thread and read by callers on other threads, hence volatile; it
     * holds PSS in megabytes and stays 0 until the first measurement finishes.
     */
    private static volatile long memUsedByApp;
    /**
     * Start time of the last refresh, read and written only inside the synchronized
     * setMemoryUsedByApplication.
     */
    private static long lastMemComputationAt;

    /**
     * The expression a - (a - offset) reduces to the offset itself, so the result is the zone's
     * current offset from UTC in seconds, daylight saving included; UTC+5:30 gives 19800.
     */
    public static long GetTimestampDifferenceFromUTC() {
        final Calendar mCalendar = Calendar.getInstance();
        long currentTimeMlillis = mCalendar.getTimeInMillis();
        TimeZone mTimeZone = TimeZone.getDefault();
        int mGMTOffset = (int) TimeUnit.MILLISECONDS.toSeconds(mTimeZone.getOffset(currentTimeMlillis));
        currentTimeMlillis = TimeUnit.MILLISECONDS.toSeconds(currentTimeMlillis);
        return currentTimeMlillis - (currentTimeMlillis - mGMTOffset);
    }

    /**
     * Accumulates decimal digits of the release string up to the first dot: "12.1" gives 12 and
     * "14" gives 14.
     */
    public static int getAndroidVersion() {
        int androidVersion = 0;
        String releaseVersion = Build.VERSION.RELEASE;
        for (int idx = 0; idx < releaseVersion.length(); ++idx) {
            char ch = releaseVersion.charAt(idx);
            if (ch == '.') {
                break;
            }
            androidVersion *= 10;
            androidVersion += (ch - '0');
        }
        return androidVersion;
    }

    public static long getAvailableMemory(Activity currentActivity) {
        ActivityManager manager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        // availMem is in bytes; dividing by 1024*1024 gives whole megabytes.
        return memInfo.availMem / (1024 * 1024);
    }

    public static float getBatteryPercentage(Activity currentActivity) {
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without subscribing to later ones.
        Intent batteryStatus = currentActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scaleValue = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level over scale as a percentage: a level of 45 on a scale of 100 gives 45.0.
        return ((float) level / (float)scaleValue) * 100;
    }

    public static int getDeviceVolumePercentage(Activity currentActivity) {
        AudioManager am = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer arithmetic truncates: current 7 of max 15 gives 700 / 15 = 46.
        return 100 * current / max;
    }

    public static long getMemoryUsedByApplication() {
        setMemoryUsedByApplication();
        return memUsedByApp;
    }

    public static int getNetworkConnectionSpeed(Activity currentActivity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network  = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

        // Downstream kbps divided by 1000 and truncated, so 2500 gives 2; the result is 0 when
        // there are no capabilities or they lack internet.
        if (null != networkCapabilities && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            return networkCapabilities.getLinkDownstreamBandwidthKbps() / 1000;
        else
            return 0;
    }

    public static String getNetworkType(Activity currentActivity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network  = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);

        if (null != networkCapabilities) {
            boolean hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            boolean hasMobileData = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            // Wi-Fi is checked first, so a network with both transports reports "wifi"; any other
            // transport falls through to "no_internet".
            if (hasWifi) {
                return "wifi";
            } else if (hasMobileData){
                return "mobile_data";
            }
        }
        return "no_internet";
    }

    public static long getRemainingMemoryForApplication() {
        long usedMemory = getMemoryUsedByApplication();
        // Heap limit in megabytes minus the cached PSS figure, which can lag because the refresh
        // runs asynchronously.
        long allConfiguredMemory = (Runtime.getRuntime().maxMemory()) / (1024 * 1024);
        return allConfiguredMemory - usedMemory;
    }

    public static boolean isAirplaneModeOn(Activity currentActivity) {
        // A missing setting reads as 0, which counts as off.
        return Settings.Global.getInt(currentActivity.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isBatteryGettingCharged(Activity currentActivity) {
        Intent batteryStatus = currentActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging.
        return (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
    }

    public static boolean isLowMemory(Activity currentActivity) {
        try {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager manager = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            manager.getMemoryInfo(memInfo);
            return memInfo.lowMemory;
        } catch (Exception e) {
            // A failure is reported to Analytics and treated as not low on memory.
            Analytics.logException(e);
            return false;
        }
    }

    public static boolean isTablet(Activity currentActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels over dpi gives inches per side, and the diagonal is their hypotenuse: 1200x1920
        // at 240 dpi is 5 by 8 inches, about 9.43 diagonally, so it counts as a tablet.
        double x = Math.pow((double) dm.widthPixels / dm.densityDpi,2);
        double y = Math.pow((double) dm.heightPixels / dm.densityDpi,2);
        double screenInches = Math.sqrt(x + y);
        return (screenInches >= 7.0);
    }

    public static synchronized void setMemoryUsedByApplication() {
        long currentTimestamp = PSUtil.getCurrentTimestamp();
        // Skips the refresh when the previous one started 30 or fewer timestamp units ago;
        // lastMemComputationAt starts at 0, so the first call normally goes ahead.
        if ((currentTimestamp - lastMemComputationAt) <= 30)
            return;
        else {
            // Stamped before the thread starts, so callers arriving within the window return early
            // instead of starting more threads.
            lastMemComputationAt = PSUtil.getCurrentTimestamp();
            // Memory info is collected on a background thread
            new Thread(() -> {
                Debug.MemoryInfo mInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(mInfo);
                long totalPssInKB = mInfo.getTotalPss();
                // getTotalPss is in kilobytes, so 153600 KB becomes 150 MB.
                memUsedByApp = totalPssInKB / 1024;
            }).start();
        }
    }
}
