/*
 * Connects an audio ad plugin to the shared AudioAdController. initialiseEvtaVioSDK creates the
 * plugin once and registers a listener whose callbacks cache ad availability and CPM, set or clear
 * the playing placement name, and send tracking events under "audio_mob". isAdAvailable starts the
 * plugin's renderer once per play cycle and returns the cached availability. showAd inflates the
 * configured layout and hands its views to the plugin on the UI thread. The completed, skipped and
 * stopped callbacks reset the check flag, so the next isAdAvailable call starts the renderer
 * again.
 */
package in.mellavo.admon.src.audio.evtaVio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.imageview.ShapeableImageView;

import app.ads.model.ADAvailability;
import app.ads.model.AudioAd;

import types.BannerSize;
import types.LanguageType;
import types.PauseReason;
import types.AdPlacement;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.audio.AudioAdController;
import in.mellavo.admon.src.audio.model.EvtaVioUiConfig;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

import evtavio.plugin.AdListener;
import evtavio.plugin.EvtavioPlugin;

/**
 * Bridges the audio ad plugin to the shared audio ad controller. Every public method except
 * updateConsentStatus does nothing, or returns 0 or false, until initialiseEvtaVioSDK has run.
 */
public class EvtaVioMediation {
    /**
     * Receives every tracking event and the playing placement name, and supplies the destroy count
     * used after each playback start.
     */
    private final AudioAdController _audioAdController;
    /**
     * Null until initialiseEvtaVioSDK runs; each use is behind an _isInitialised check.
     */
    private EvtavioPlugin _evtaVioPlugin;
    private boolean _isInitialised = false;
    /**
     * Only the value held when initialiseEvtaVioSDK runs is passed to the plugin. Later calls to
     * updateConsentStatus change this field only.
     */
    private boolean _consentGranted = false;
    /**
     * Written only by onAdAvailabilityRequestCompleted, so isAdAvailable returns the last reported
     * value rather than querying the plugin.
     */
    private boolean _isAdAvailable = false;
    /**
     * Set by the availability callback and zeroed when playback starts, so getAvailableCPM reports
     * 0 between a start and the next availability report.
     */
    private double _availableCPM = 0.0;
    /**
     * Counts playback starts since the last forced destroy. With a destroy count of 3, the third
     * start raises it to 3, which resets it to 0 and calls forceDestroyAds.
     */
    private int _numAdShownBackToBack = 0;
    /**
     * Set in showAd just before the views are attached; onAdPlaybackStarted subtracts it from the
     * current timestamp to report how long the ad took to show.
     */
    private long _showAttemptAt = 0;
    /**
     * Keeps initAdRenderer to one call per cycle; the completed, skipped and stopped callbacks
     * clear it.
     */
    private boolean _adAvailabilityChecked = false;

    public EvtaVioMediation(AudioAdController audioAdController) {
        _audioAdController = audioAdController;
    }

    /**
     * Builds the single listener that initialiseEvtaVioSDK registers with the plugin.
     */
    private AdListener setupCallbacksForAdLifecycle() {
        return new AdListener() {
            @Override
            public void error(@NonNull String error) {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: error: " + error);
                // Clears the playing placement name so the controller no longer sees this network
                // as playing.
                _audioAdController.setPlacementNamePlaying("");
                _audioAdController.fireAdTracking("audio_mob", "error", error);
            }

            @Override
            public void onAdAvailabilityRequestCompleted(@NonNull ADAvailability adAvailability) {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdAvailabilityRequestCompleted: " + adAvailability.getAdsAvailable() + " " + adAvailability.getEstimatedCpm());
                // Boolean.TRUE.equals treats a null availability as false.
                _isAdAvailable = Boolean.TRUE.equals(adAvailability.getAdsAvailable());
                // A null estimate becomes 0.0. Otherwise the value passes through float before it
                // is stored as a double.
                _availableCPM = adAvailability.getEstimatedCpm() != null ? adAvailability.getEstimatedCpm().floatValue() : 0.0;
            }

            @Override
            public void onAdPlaybackCompleted() {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdPlaybackCompleted");
                _audioAdController.setPlacementNamePlaying("");
                // Cleared so the next isAdAvailable call starts the renderer again for the
                // following ad.
                _adAvailabilityChecked = false;
                MediationInstanceHandler.mediationProvider.trackDeviceVolumePercentage("audio", "end");
                AdsGameSpecific.afterAudioAdClose();
                _audioAdController.fireAdTracking("audio_mob", "close", "success");
            }

            @Override
            public void onAdPlaybackPaused(@NonNull PauseReason pauseReason) {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdPlaybackPaused: " + pauseReason);
                _audioAdController.fireAdTracking("audio_mob", "pause", pauseReason.toString());
            }

            @Override
            public void onAdPlaybackResumed() {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdPlaybackResumed");
            }

            @Override
            public void onAdPlaybackSkipped() {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdPlaybackSkipped");
                _audioAdController.setPlacementNamePlaying("");
                _adAvailabilityChecked = false;
                AdsGameSpecific.afterAudioAdClose();
                _audioAdController.fireAdTracking("audio_mob", "skipped", "");
            }

            @Override
            public void onAdPlaybackStarted(@NonNull AudioAd audioAd) {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdPlaybackStarted: " + audioAd.getEstimatedCpm() + " " + audioAd.getDuration() + " " + _numAdShownBackToBack + " " + _audioAdController.getDestroyCount());
                _audioAdController.setPlacementNamePlaying("evtavio");
                Activity activity = Mediation.mediation.getMActivity();
                // If the app is already paused when playback starts, the plugin is told about the
                // background state at once through the same path as an activity pause.
                if (PSUtil.getAppPaused()) {
                    handleActivityState(false, activity);
                }
                _numAdShownBackToBack++;
                _availableCPM = 0.0;
                // Uses >=, so a destroy count of 0 or 1 forces a destroy after every start.
                if (_numAdShownBackToBack >= _audioAdController.getDestroyCount()) {
                    _numAdShownBackToBack = 0;
                    _audioAdController.forceDestroyAds("evtavio");
                }
                MediationInstanceHandler.mediationProvider.trackDeviceVolumePercentage("audio", "start");
                AdsGameSpecific.afterAudioAdView();
                // Elapsed time in the units of MediationUtil.getCurrentTimestamp, sent as text in
                // the tracking call's fourth argument.
                String timeTakenToShowAd = (MediationUtil.getCurrentTimestamp() - _showAttemptAt) + "";
                _audioAdController.fireAdTracking("audio_mob", "view", "", timeTakenToShowAd);
                // Revenue tracking is sent only when the plugin supplies an estimate.
                if (audioAd.getEstimatedRevenue() != null) {
                    _audioAdController.fireILRDTracking("audio_mob", "", "", "", audioAd.getEstimatedRevenue().floatValue());
                }
            }

            @Override
            public void onAdPlaybackStopped() {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdPlaybackStopped");
                _audioAdController.setPlacementNamePlaying("");
                _adAvailabilityChecked = false;
                AdsGameSpecific.afterAudioAdClose();
                _audioAdController.fireAdTracking("audio_mob", "stopped", "");
            }

            @Override
            public void onAdRequestCompleted(@NonNull Context context, @NonNull AudioAd audioAd) {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdRequestCompleted");
                // The device volume at load time is attached to the load_status event.
                int videoVolume = DeviceInfo.getDeviceVolumePercentage(Mediation.mediation.getMActivity());
                _audioAdController.fireAdTracking("audio_mob", "load", "", "");
                _audioAdController.fireAdTracking("audio_mob", "load_status", "success", videoVolume + "");
                _audioAdController.fireAdTracking("audio_mob", "view_request", "");
            }

            @Override
            public void onAdRequestFailed(@NonNull String error) {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdRequestFailed: " + error);
                int videoVolume = DeviceInfo.getDeviceVolumePercentage(Mediation.mediation.getMActivity());
                _audioAdController.fireAdTracking("audio_mob", "load_fail", "fail", videoVolume + "");
            }

            @Override
            public void onAdRequestStarted() {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: onAdRequestStarted");
                _audioAdController.fireAdTracking("audio_mob", "request", "");
            }
        };
    }

    public void forceCloseAd(Activity activity) {
        if (!_isInitialised) {
            return;
        }
        // stopAd runs on the UI thread. Any exception it throws is logged and reported, not passed
        // to the caller.
        activity.runOnUiThread(() -> {
            try {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: forceCloseAd: " + _isInitialised);
                _evtaVioPlugin.stopAd();
            } catch (Exception e) {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: forceCloseAd: " + e);
                Analytics.logException(e);
            }
        });
    }

    public double getAvailableCPM() {
        if (!_isInitialised) {
            return 0;
        }
        Log.d("DTC2", "mediation log: audioAds: evtaVio: getAvailableCPM: " + _availableCPM);
        return _availableCPM;
    }

    /**
     * On resume, forwards the resume and the current volume to the plugin. Otherwise, makes both
     * of the plugin's background calls. onAdPlaybackStarted also calls this with false.
     */
    public void handleActivityState(boolean isResume, Activity activity) {
        Log.d("DTC2", "mediation log: audioAds: evtaVio: handleActivityState: " + isResume + " " + _isInitialised);
        if (!_isInitialised) {
            return;
        }
        if (isResume) {
            _evtaVioPlugin.onAppResumed(activity);
            _evtaVioPlugin.onVolumeChanged(activity);
        } else {
            _evtaVioPlugin.onAppBackground();
            _evtaVioPlugin.onAppBackgrounded(activity);
        }
    }

    public void initialiseEvtaVioSDK(Activity activity) {
        // Repeat calls return here, so only one plugin and one listener are ever created.
        if (_isInitialised) {
            return;
        }
        _isInitialised = true;
        _evtaVioPlugin = new EvtavioPlugin();
        _evtaVioPlugin.addCallback(setupCallbacksForAdLifecycle());
        _evtaVioPlugin.initSdk("YOUR_EVTAVIO_API_KEY", AdsGameSpecific.getApplicationId(), activity, true, LanguageType.JAVA);
        _evtaVioPlugin.saveValue(_consentGranted, "");
        Log.d("DTC2", "mediation log: audioAds: evtaVio: initialiseEvtaVioSDK");
        // Fired as soon as initSdk returns, not from a plugin callback.
        _audioAdController.fireAdTracking("audio_mob", "init_callback", "success");
    }

    /**
     * The first call after initialisation, or after a play ends, starts the renderer. The value
     * returned stays false until the availability callback reports ads available.
     */
    public boolean isAdAvailable(Activity activity) {
        if (!_isInitialised) {
            return false;
        }
        if (!_adAvailabilityChecked) {
            _adAvailabilityChecked = true;
            _evtaVioPlugin.initAdRenderer(activity);
        }
        Log.d("DTC2", "mediation log: audioAds: evtaVio: isAdAvailable: " + _isAdAvailable);
        return _isAdAvailable;
    }

    public void showAd(Activity activity) {
        Log.d("DTC2", "mediation log: audioAds: evtaVio: showAd");
        if (!_isInitialised) {
            return;
        }
        // These four views are created here but not added to any layout; they are passed to the
        // plugin alongside the views found in the inflated layout.
        TextView advertiserNameTV = new TextView(activity);
        TextView callToAction = new TextView(activity);
        ProgressBar loader = new ProgressBar(activity);
        ShapeableImageView smallIV = new ShapeableImageView(activity);
        AdPlacement adPlacement = AdPlacement.SKIPPABLE;
        BannerSize bannerSize = BannerSize.MEDIUM_RECTANGLE;
        EvtaVioUiConfig evtaVioUiConfig = AdsGameSpecific.getEvtaVioUiConfig();
        activity.runOnUiThread(() -> {
            try {
                // The layout is added as full-screen content before the lookups, because
                // findViewById only finds views already attached to the activity.
                activity.addContentView(activity.getLayoutInflater().inflate(evtaVioUiConfig.getEvtaVioBannerUi(), null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView adSkipView = activity.findViewById(evtaVioUiConfig.getAdSkip());
                TextView timerRectangle = activity.findViewById(evtaVioUiConfig.getAdTimerRectangle());
                ShapeableImageView evtaVioRectangle = activity.findViewById(evtaVioUiConfig.getAdRectangle());
                // Taken on the UI thread just before attachAdViews, so the measured time excludes
                // the inflation above.
                _showAttemptAt = MediationUtil.getCurrentTimestamp();
                _evtaVioPlugin.attachAdViews(activity, advertiserNameTV, callToAction, timerRectangle, loader, adSkipView, smallIV, evtaVioRectangle, adPlacement, bannerSize);
            } catch (Exception e) {
                Log.d("DTC2", "mediation log: audioAds: evtaVio: exception in showAd: " + e);
                Analytics.logException(e);
            }
        });
    }

    /**
     * Has no initialisation check, so it can be called before initialiseEvtaVioSDK to set the
     * consent that is sent at start-up.
     */
    public void updateConsentStatus(boolean consentStatus) {
        _consentGranted = consentStatus;
    }
}
