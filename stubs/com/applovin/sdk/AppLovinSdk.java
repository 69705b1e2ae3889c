// Stand-in for the AppLovin MAX SDK's entry point (ad service, not rebuilt): one SDK per process holding its
// settings, user id and mediation provider; initializeSdk marks it initialised and reports done on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    /** Version string of this stand-in (reported to adapters as the SDK version). */
    public static final String VERSION = "stand-in";

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private String userIdentifier;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        Log.d("AppLovinSdk", "initializeSdk: provider " + sdk.mediationProvider + ", ad units " + sdk.settings.getInitializationAdUnitIds());
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "mediation debugger asked for (not shown by the stand-in)");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
