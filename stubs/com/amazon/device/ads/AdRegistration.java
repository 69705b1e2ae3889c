// Stand-in for Amazon Publisher Services' registration (ad service, not rebuilt): records the app key and the
// settings the code gives; a bid request fails until the app is registered.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdRegistration {
    public static final Map<String, String> settings = new LinkedHashMap<>();
    private static AdRegistration instance;
    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The context is ignored in this stub, whereas the real SDK uses it to initialise; here a
     * different appKey simply replaces the stored instance.
     */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) instance = new AdRegistration(appKey);
        record("appKey", appKey);
        return instance;
    }

    static boolean isRegistered() {
        return instance != null && !instance.appKey.isEmpty();
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        record("adNetwork", String.valueOf(info));
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        record("mraidVersions", Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        record("mraidPolicy", String.valueOf(policy));
    }

    public static void enableTesting(boolean enabled) {
        record("testing", String.valueOf(enabled));
    }

    public static void enableLogging(boolean enabled) {
        record("logging", String.valueOf(enabled));
    }

    private static void record(String key, String value) {
        settings.put(key, value);
        Log.d("AdRegistration", key + " = " + value);
    }
}
