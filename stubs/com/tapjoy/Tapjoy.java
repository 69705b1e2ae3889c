// Stand-in for the Tapjoy offerwall SDK (ad service, not rebuilt): connect succeeds for any SDK key on the main
// thread after the looper turns; user tags, purchases and activity starts are recorded; the currency balance is
// what the user earned here, which is none (0 of CURRENCY_NAME), as no offer can be completed.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Tapjoy {
    /** Name of the virtual currency (set on the Tapjoy dashboard, which is not known here). */
    public static final String CURRENCY_NAME = "currency";
    public static final List<String> purchases = new ArrayList<>();
    private static final Set<String> userTags = new LinkedHashSet<>();
    private static boolean connected;

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static boolean isConnectedNow() {
        return connected;
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        Log.d("Tapjoy", "connect " + sdkKey + " " + flags);
        post(() -> {
            connected = sdkKey != null && !sdkKey.isEmpty();
            if (connected) listener.onConnectSuccess();
            else listener.onConnectFailure();
        });
        return true;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void activateInstallReferrerClient(Context context) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(null, name, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        post(() -> {
            if (connected) listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, 0);
            else listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
        });
    }

    public static void clearUserTags() {
        userTags.clear();
    }

    public static void addUserTag(String tag) {
        userTags.add(tag);
    }

    public static Set<String> getUserTags() {
        return new LinkedHashSet<>(userTags);
    }

    public static void trackPurchase(String name, String currencyCode, double price, String campaignId) {
        purchases.add(name + " " + price + " " + currencyCode);
    }

    public static void onActivityStart(Activity activity) {
        TJPlacement.dismissContent();
    }

    public static void onActivityStop(Activity activity) {
    }
}
