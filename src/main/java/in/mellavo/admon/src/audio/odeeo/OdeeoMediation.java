/*
 * Drives the PlayOn audio logo SDK on behalf of an AudioAdController. Initialization needs both
 * eligibility (updateOdeeoAdsEligibility) and consent (updateConsentStatus). These may arrive in
 * either order, so both are stored, and whichever call comes second sets the GDPR and do-not-sell
 * flags and calls initialize. The SDK's success callback creates the shared logo ad. The listener
 * turns ad lifecycle events into tracking calls on the controller. The public show, destroy, close
 * and availability methods do nothing unless both the SDK flag and the logo's own flag are set.
 */
package in.mellavo.admon.src.audio.odeeo;

import android.app.Activity;
import android.util.Log;

import com.playon.bridge.ImpressionData;
import com.playon.bridge.PlayOnManager;
import com.playon.bridge.common.SdkInitializationListener;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.audio.AudioAdController;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.PSUtil;

public class OdeeoMediation {
    /**
     * Set true only in the SDK success callback; cleared on init failure or when eligibility is
     * withdrawn.
     */
    private boolean _isInitialized = false;
    private boolean _isEligible = false;
    private boolean _consentChecked = false;
    private boolean _consentGranted = false;
    private int _uiVariant = 0;
    /**
     * Set by showAd and read in onShow to report how long the ad took to appear.
     */
    private long _showAttemptAt = 0;
    private PlayOnManager.AdListener _listener;
    private final AudioAdController _audioAdController;
    /**
     * Static, so every instance of this class shares one logo ad unit.
     */
    private static final OdeeoLogo odeeoLogoObj = new OdeeoLogo();

    public OdeeoMediation(AudioAdController audioAdControllerIn) {
        _audioAdController = audioAdControllerIn;
    }

    private void grantConsent(Activity activity) {
        // The flags are set before initialize runs, so the SDK starts with the chosen consent.
        PlayOnManager.getInstance().setGdprConsent(true);
        PlayOnManager.getInstance().setDoNotSell(false);

        if (_isEligible && !_isInitialized) // Can call PlayOnSDK.initialize now
            initializePlayOnSDK(activity);
    }

    private void initAdListener() {
        // Built before initialize is called, so initLogoAds in the success callback receives a
        // non-null listener.
        this._listener = new PlayOnManager.AdListener() {
            @Override
            public void onAvailabilityChanged(boolean isAdAvailable) {
                Log.i("DTC2", "mediation log: audioAds: Odeeo: onAvailabilityChanged "+isAdAvailable);
                int deviceVolume = DeviceInfo.getDeviceVolumePercentage(Mediation.mediation.getMActivity());
                _audioAdController.fireAdTracking("odeeo", "load", "", "");
                // Each availability change sends a "load" event, then either load_status/success
                // or load_fail/fail, with the device volume percentage attached.
                _audioAdController.fireAdTracking("odeeo", isAdAvailable?"load_status":"load_fail", isAdAvailable?"success":"fail", ""+deviceVolume);
            }

            @Override
            public void onClick() {
                Log.i("DTC2", "mediation log: audioAds: Odeeo: onClick");
                _audioAdController.fireAdTracking("odeeo", "click", "");
            }

            @Override
            public void onClose() {
                Log.i("DTC2", "mediation log: audioAds: Odeeo: onClose");
                MediationInstanceHandler.mediationProvider.trackDeviceVolumePercentage("audio", "end");
                AdsGameSpecific.afterAudioAdClose();
                _audioAdController.setPlacementNamePlaying("");
                _audioAdController.fireAdTracking("odeeo", "close", "success");
                // Sends the same "request" event that follows a successful init, so each close
                // counts as a new request.
                _audioAdController.fireAdTracking("odeeo", "request", "");
            }

            @Override
            public void onImpression(ImpressionData impressionData) {
                Log.i("DTC2", "mediation log: audioAds: Odeeo: onImpression "+impressionData.getAdType()+" "+impressionData.getCountry()+" "+impressionData.getPlacementID()+ " "+impressionData.getRevenue()+" "+impressionData.getSessionID());
                // Revenue is divided by 1000 for both calls; for example, 2.5 is reported as
                // 0.0025.
                _audioAdController.makeDartCallToUpdateCPMInHistoricData("odeeo", impressionData.getRevenue() / 1000.0);
                _audioAdController.fireILRDTracking("odeeo", impressionData.getPlacementID(), impressionData.getAdType().toString(), impressionData.getSessionID(), impressionData.getRevenue() / 1000.0);
            }

            @Override
            public void onReward(float reward) {
                Log.i("DTC2", "mediation log: audioAds: Odeeo: onReward");
            }

            @Override
            public void onShow() {
                Log.i("DTC2", "mediation log: audioAds: Odeeo: onShow");
                MediationInstanceHandler.mediationProvider.trackDeviceVolumePercentage("audio", "start");
                AdsGameSpecific.afterAudioAdView();
                _audioAdController.setPlacementNamePlaying("odeeo");
                // Time since showAd. If onShow fires without an earlier showAd, _showAttemptAt is
                // still 0 and the full timestamp is reported.
                _audioAdController.fireAdTracking("odeeo", "view", "", MediationUtil.getCurrentTimestamp() - _showAttemptAt+"");
                _audioAdController.fireAdTracking("odeeo", "logo_position", ""+_audioAdController.getUiVariant());
            }

            @Override
            public void onUserClose() {
                Log.i("DTC2", "mediation log: audioAds: Odeeo: onUserClose");
                _audioAdController.setPlacementNamePlaying("");
            }
        };
    }

    private void initializePlayOnSDK(Activity activity) {
        Log.i("DTC2", "mediation log: audioAds: Odeeo initialize call: "+_isEligible+" "+_isInitialized);
        // Now call PlayOnSDK.initialize as we are eligible.
        if (_isEligible && !_isInitialized) {
            PlayOnManager.getInstance().setLogLevel(com.playon.bridge.common.Log.LogLevel.Info);
            PlayOnManager.getInstance().setOnInitializationListener(
                new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        Log.i("DTC2", "mediation log: audioAds: Odeeo initialized successfully");
                        _isInitialized = true;
                        int gameId = Mediation.mediation.gameSpecificAdmonCallback.getGameId();
                        odeeoLogoObj.initLogoAds(activity, _listener, gameId, _uiVariant);
                        _audioAdController.fireAdTracking("odeeo", "init_callback", "success");
                        _audioAdController.fireAdTracking("odeeo", "request", "");
                    }

                    @Override
                    public void onInitializationFailed(int i, String s) {
                        Log.i("DTC2", "mediation log: audioAds: Odeeo initialized failed");
                        _isInitialized = false;
                        _audioAdController.fireAdTracking("odeeo", "init_callback", "fail");
                    }
                });
                initAdListener();
                // Both consent helpers are reached only after _consentChecked is true, so on those
                // paths initialize always runs.
                if(_consentChecked)
                    PlayOnManager.getInstance().initialize(activity, "YOUR_ODEEO_APP_KEY");
        }
    }

    private void revokeConsent(Activity activity) {
        PlayOnManager.getInstance().setGdprConsent(false);
        PlayOnManager.getInstance().setDoNotSell(true);

        if (_isEligible && !_isInitialized) // If not initialized try initializing.
            initializePlayOnSDK(activity);
    }

    public void destroyAd(Activity activity, boolean isForInit) {
        if(!_isInitialized) return;
        // The logo may not exist yet even after SDK init, so both flags are required.
        if(!odeeoLogoObj.getIsInitialized()) return;
        boolean isDestroyed = odeeoLogoObj.destroyAd();
        Log.i("DTC2", "mediation log: audioAds: Odeeo: destroyAd; "+isDestroyed);
        if(isDestroyed)
            _audioAdController.fireAdTracking("odeeo", "ad_destroy", "");
        // With isForInit, a successfully destroyed logo is rebuilt using the game id and the
        // variant from the last eligibility call.
        if(isDestroyed && isForInit) {
            int gameId = Mediation.mediation.gameSpecificAdmonCallback.getGameId();
            odeeoLogoObj.initLogoAds(activity, _listener, gameId, _uiVariant);
        }
    }

    public void forceCloseAd() {
        if(!_isInitialized) return;
        if(!odeeoLogoObj.getIsInitialized()) return;
        Log.i("DTC2", "mediation log: audioAds: Odeeo: forceCloseAd");
        odeeoLogoObj.forceCloseAd();
    }

    /**
     * Forwards activity resume and pause to the SDK only after a successful init.
     */
    public void handleActivityState(boolean isResume) {
        Log.i("DTC2", "mediation log: audioAds: Odeeo: handleActivityState: "+isResume+" "+_isInitialized);
        if(!_isInitialized) return;
        if(isResume)
            PlayOnManager.getInstance().OnResume();
        else
            PlayOnManager.getInstance().OnPause();
    }

    public boolean isAdAvailable() {
        if(!_isInitialized) return false;
        if(!odeeoLogoObj.getIsInitialized()) return false;
        boolean isOdeeoAdAvailable = odeeoLogoObj.isAdAvailable();
        Log.i("DTC2", "mediation log: audioAds: Odeeo: isAdAvailable: "+isOdeeoAdAvailable);
        return isOdeeoAdAvailable;
    }

    /**
     * The view_request event and timestamp are recorded before the show call, so onShow can
     * measure the delay.
     */
    public void showAd() {
        if(!_isInitialized) return;
        if(!odeeoLogoObj.getIsInitialized()) return;
        Log.i("DTC2", "mediation log: audioAds: Odeeo: showAd");
        _audioAdController.fireAdTracking("odeeo", "view_request", "");
        _showAttemptAt = MediationUtil.getCurrentTimestamp();
        odeeoLogoObj.showAd();
    }

    /**
     * This records consent and, if already eligible, applies it so initialization can start.
     * updateOdeeoAdsEligibility also uses whatever consent was last stored here.
     */
    public void updateConsentStatus(boolean consentStatus) {
        this._consentChecked = true;
        this._consentGranted = consentStatus;
        if(_isEligible) {
            Activity activity = PSUtil.getCurrentActivity();
            if(consentStatus)
                grantConsent(activity);
            else
                revokeConsent(activity);
        }
    }

    public void updateOdeeoAdsEligibility(boolean isEligible, int uiVariant) {
        Activity activity = PSUtil.getCurrentActivity();
        // Both values are stored first, so a later updateConsentStatus can act on them.
        _isEligible = isEligible;
        _uiVariant = uiVariant;
        if(isEligible) {
            // Consent call might come later from updateConsentStatus.
            // Hence carry both consent and eligible status internally.
            if(_consentChecked && _consentGranted)
                grantConsent(activity);
            else if(_consentChecked)
                revokeConsent(activity);
            // else, just wait for the consent status to be updated
        } else {
            // Only the local flag is cleared, which makes the public methods return early.
            _isInitialized = false;
        }
    }

    /**
     * Repositions the existing logo but leaves _uiVariant unchanged, so a rebuild in destroyAd
     * still uses the variant from the last eligibility call.
     */
    public void updateUiVariant(int uiVariant) {
        odeeoLogoObj.updateLogoPosition(Mediation.mediation.gameSpecificAdmonCallback.getGameId(), uiVariant);
    }
}
