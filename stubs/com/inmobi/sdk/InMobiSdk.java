// Stand-in for the InMobi SDK's entry point (ad service, not rebuilt): init with an account id reports done (a null
// error) on the main thread after the looper turns, or an error without one; the consent, the unified ids and the
// publisher signals the code hands over are recorded.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class InMobiSdk {
    public static final Map<String, Object> recorded = new LinkedHashMap<>();
    private static boolean initialized;

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        record("consent", consent);
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = accountId != null && !accountId.isEmpty();
            listener.onInitializationComplete(initialized ? null : new Error("Account id is empty"));
        });
    }

    public static void setLogLevel(LogLevel level) {
        record("logLevel", level);
    }

    public static void setPartnerGDPRConsent(JSONObject consent) {
        record("consent", consent);
    }

    public static void setPublisherProvidedUnifiedId(JSONObject ids) {
        record("unifiedIds", ids);
    }

    static void record(String key, Object value) {
        recorded.put(key, value);
        Log.d("InMobiSdk", key + " = " + value);
    }

    public enum LogLevel {
        ERROR, DEBUG
    }

    public static class PublisherSignals {
        public static void putPublisherSignals(Map<String, Object> signals) {
            record("publisherSignals", new LinkedHashMap<>(signals));
        }
    }
}
