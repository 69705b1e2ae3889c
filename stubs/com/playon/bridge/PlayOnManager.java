// Stand-in for the PlayOn audio-ad SDK's manager (ad service, not rebuilt): records the consent flags and log level;
// initialize with an app key reports finished on the main thread after the looper turns (failed without a key).
package com.playon.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.playon.bridge.common.Log;
import com.playon.bridge.common.SdkInitializationListener;

import java.util.UUID;

public class PlayOnManager {
    private static PlayOnManager instance;
    private SdkInitializationListener initializationListener;
    private boolean gdprConsent;
    private boolean doNotSell;
    private boolean paused;
    private String appKey;
    private String sessionId;

    public static synchronized PlayOnManager getInstance() {
        if (instance == null) instance = new PlayOnManager();
        return instance;
    }

    String appKey() {
        return appKey;
    }

    String sessionId() {
        return sessionId;
    }

    public void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }

    /**
     * The level only goes to the Android log here and changes nothing, unlike the PlayOn SDK,
     * where it sets how much the SDK itself logs.
     */
    public void setLogLevel(Log.LogLevel level) {
        android.util.Log.d("PlayOnManager", "log level " + level);
    }

    public void setOnInitializationListener(SdkInitializationListener listener) {
        initializationListener = listener;
    }

    public void initialize(Activity activity, String appKey) {
        android.util.Log.d("PlayOnManager", "initialize " + appKey + ", gdpr consent " + gdprConsent + ", do not sell " + doNotSell);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                if (initializationListener != null) initializationListener.onInitializationFailed(1, "No app key");
                return;
            }
            this.appKey = appKey;
            sessionId = UUID.randomUUID().toString();
            if (initializationListener != null) initializationListener.onInitializationFinished();
        });
    }

    public void OnResume() {
        paused = false;
    }

    public void OnPause() {
        paused = true;
    }

    public interface AdListener {
        void onAvailabilityChanged(boolean available);

        void onClick();

        void onClose();

        void onImpression(ImpressionData data);

        void onReward(float amount);

        void onShow();

        void onUserClose();
    }
}
