/*
 * Routes audio ad requests from the Flutter side to two audio networks, Odeeo and EvtaVio, through
 * one shared static controller. handleDartCall picks an action from the methodName argument and
 * parses its string arguments into eligibility, screen, puzzle and UI values. The static Native
 * methods forward those values to the shared instance. updateMediationStatus reads the per-SDK
 * switch, volume limit, CPM multiplier and destroy count, then turns mediation on. While mediation
 * is off, eligibility, showing and availability checks go to Odeeo alone, and most actions return
 * early when the static _customAudioAdSwitch is false.
 */
package in.mellavo.admon.src.audio;

import android.app.Activity;
import android.util.Log;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.audio.evtaVio.EvtaVioMediation;
import in.mellavo.admon.src.audio.odeeo.OdeeoMediation;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.model.DeviceInfo;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;
import java.util.Objects;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class AudioAdController {

    /**
     * These names are the keys of _sdkInitSwitch and the values compared against
     * _placementNamePlaying.
     */
    public static final String INMOBI_MEDIATION = "inmobi";
    public static final String ODEEO_MEDIATION = "odeeo";
    public static final String EVTAVIO_MEDIATION = "evtavio";

    /**
     * Stays false until updateMediationStatus gets through all of its parsing.
     */
    private boolean _isAudioMediationOn = false;
    /**
     * Static and true by default. When it is false, most entry points return early and
     * isAdAvailable returns false.
     */
    private static boolean _customAudioAdSwitch = true;
    /**
     * Created when the class loads, so the static methods can use it directly.
     */
    private static AudioAdController audioAdController = new AudioAdController();
    private final EvtaVioMediation evtaVioMediation = new EvtaVioMediation(this);
    private final OdeeoMediation odeeoMediation = new OdeeoMediation(this);

    /**
     * Set through setPlacementNamePlaying. The empty default matches no network, so forceCloseAd
     * only logs.
     */
    private String _placementNamePlaying = "";
    /**
     * Parsed from the Flutter side and compared with EvtaVio's CPM after the multiplier is
     * applied.
     */
    private double _historicCPMAverage = 0.00;
    private boolean _isEligible = false;
    private int uiVariant = 0;
    private String _screenName = "";
    private int _puzzleNum = 0;
    /**
     * The device volume percentage must be strictly above this limit before EvtaVio is considered.
     * The default is 0.
     */
    private int _soundCheckLimit;
    /**
     * Defaults to 0.0, which makes the threshold 0, so any positive EvtaVio CPM comes first.
     */
    private double _cpmMultiplier;
    /**
     * Null until an sdkInitSwitch value with at least three parts arrives.
     */
    private HashMap<String, String> _sdkInitSwitch;
    private int _destroyCount;


    /**
     * Closes the ad on the network named by _placementNamePlaying. The inmobi case does nothing.
     */
    private void forceCloseAd() {
        if(!_customAudioAdSwitch)
            return;

        switch (_placementNamePlaying) {
            case INMOBI_MEDIATION:
                break;
            case ODEEO_MEDIATION:
                odeeoMediation.forceCloseAd();
                break;
            case EVTAVIO_MEDIATION:
                evtaVioMediation.forceCloseAd(Mediation.mediation.getMActivity());
                break;
            default:
                Log.d("DTC2", "mediation log: audioAds: forceCloseAd: no case match found: " + _placementNamePlaying);
        }
    }

    public static void forceCloseAdNative() {
        audioAdController.forceCloseAd();
    }

    public static AudioAdController getAudioAdControllerInstance() {
        if (audioAdController == null)
            audioAdController = new AudioAdController();
        return audioAdController;
    }

    /**
     * When mediation is on, the answer comes from the condition below. Mediation off, or an
     * exception while reading the volume, falls through to Odeeo's availability alone.
     */
    private boolean isAdAvailable() {
        if(!_customAudioAdSwitch) return false;

        try {
            if(_isAudioMediationOn) {

                Activity activity = Mediation.mediation.getMActivity();
                int deviceVolumePercentage = DeviceInfo.getDeviceVolumePercentage(activity);

                Log.d("DTC2", "mediation log: audioAds: isAdAvailable device volume comparison: "+deviceVolumePercentage+" "+_soundCheckLimit);
                // EvtaVio is only considered when the device volume is above the limit
                if ((deviceVolumePercentage > _soundCheckLimit && evtaVioMediation.isAdAvailable(activity)) || odeeoMediation.isAdAvailable())
                    return true;
                return false;
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }

        return odeeoMediation.isAdAvailable();
    }

    public static boolean isAdAvailableNative() {
        return audioAdController.isAdAvailable();
    }

    /**
     * Gives eligibility as 1 or 0 for the bridge.
     */
    public static int isFeatureOnForTheUser() {
        boolean isEligible = audioAdController._isEligible;
        return (isEligible) ? 1 : 0;
    }

    private void showAd() {
        if(!_customAudioAdSwitch) return;

        try {
            if(_isAudioMediationOn) {

                Activity activity = Mediation.mediation.getMActivity();
                int deviceVolumePercentage = DeviceInfo.getDeviceVolumePercentage(activity);

                try {
                    // Records both availability flags, the volume, and the threshold next to
                    // EvtaVio's CPM, joined by "@". A failure here is logged and does not stop the
                    // show.
                    Track.trackCounter("ad_tracking_audio", "audio", "show_audio_cpm", evtaVioMediation.isAdAvailable(activity)+"@"+odeeoMediation.isAdAvailable(), deviceVolumePercentage+"", "odeeo@audio_mob", (_historicCPMAverage*_cpmMultiplier)+"@"+evtaVioMediation.getAvailableCPM(), "", "");
                } catch (Exception e) { Analytics.logException(e); }

                if (deviceVolumePercentage > _soundCheckLimit) {
                    double highestCPMFloor = evtaVioMediation.getAvailableCPM();
                    Log.d("DTC2", "mediation log: audioAds: showAd cpm comparison: "+highestCPMFloor+" "+_historicCPMAverage+" "+_cpmMultiplier);

                    // EvtaVio goes first only when its CPM beats the historic average times the
                    // multiplier. For example, average 2.0 with multiplier 1.5 means EvtaVio
                    // needs more than 3.0; otherwise Odeeo goes first.
                    if(highestCPMFloor > _historicCPMAverage*_cpmMultiplier) {
                        if(evtaVioMediation.isAdAvailable(activity))
                            evtaVioMediation.showAd(activity);
                        else if(odeeoMediation.isAdAvailable())
                            odeeoMediation.showAd();
                    } else {
                        if(odeeoMediation.isAdAvailable())
                            odeeoMediation.showAd();
                        else if(evtaVioMediation.isAdAvailable(activity))
                            evtaVioMediation.showAd(activity);
                    }
                    // Returns even when neither network has an ad, so in that case nothing is
                    // shown.
                    return;
                }
            }

        } catch (Exception e) {
            Analytics.logException(e);
        }
        // Falls back to Odeeo when mediation is off, the volume is low or an error occurred
        odeeoMediation.showAd();
    }

    /**
     * A uiSwitch of -1, which handleDartCall uses when the argument is missing, skips the show
     * entirely. Screen and puzzle are stored first so that tracking during the show carries them.
     * The UI variant is only pushed to Odeeo when it changes.
     */
    public static void showAdNative(String screenName, int puzzleNum, int uiSwitch) {
        if (uiSwitch == -1)
            return;
        audioAdController._screenName = screenName;
        audioAdController._puzzleNum = puzzleNum;
        if (uiSwitch != audioAdController.uiVariant) {
            audioAdController.updateUiVariant(uiSwitch);
        }
        audioAdController.showAd();
    }

    private void updateAdsEligibility(boolean isEligible, int variant) {
        if(!_customAudioAdSwitch) return;

        if(_isAudioMediationOn && _sdkInitSwitch != null) {

            // With mediation on, each SDK is gated by its own "1" flag, which requires
            // _sdkInitSwitch to be set. With mediation off or no switch set, Odeeo is always updated.
            if(_sdkInitSwitch.containsKey(ODEEO_MEDIATION) && Objects.equals(_sdkInitSwitch.get(ODEEO_MEDIATION), "1"))
                odeeoMediation.updateOdeeoAdsEligibility(isEligible, variant);

            // EvtaVio receives no eligibility values; its "1" flag only triggers SDK
            // initialisation.
            if(_sdkInitSwitch.containsKey(EVTAVIO_MEDIATION) && Objects.equals(_sdkInitSwitch.get(EVTAVIO_MEDIATION), "1"))
                evtaVioMediation.initialiseEvtaVioSDK(Mediation.mediation.getMActivity());
        }
        else
            odeeoMediation.updateOdeeoAdsEligibility(isEligible, variant);
    }

    /**
     * Only stores the values. The networks get them later, when updateAdsEligibility runs during a
     * mediation status call.
     */
    public static void updateAdsEligibilityNative(boolean isEligible, int variant) {
        if(!_customAudioAdSwitch) return;

        audioAdController._isEligible = isEligible;
        audioAdController.uiVariant = variant;
    }

    /**
     * A value that is not a number is logged and the previous average is kept.
     */
    private void updateHistoricCPMAverage(MethodCall adsData) {
        if(!_customAudioAdSwitch) return;

        try {
            if(adsData.hasArgument("cpmAverage")) {
                String value = (String) adsData.argument("cpmAverage");
                if(value != null) _historicCPMAverage = Double.parseDouble(value);
            }
        } catch (Exception e) { Analytics.logException(e); }
    }

    private void updateMediationStatus(MethodCall adsData) {
        if(adsData == null) return;

        if(!_customAudioAdSwitch) return;

        try {
            // Reset first, so that an early return or an exception leaves mediation off. A switch
            // with fewer than three parts returns here and skips the remaining fields.
            _isAudioMediationOn = false;
            if(adsData.hasArgument("sdkInitSwitch")) {
                String value = (String) adsData.argument("sdkInitSwitch");
                if(value != null) {
                    // Parts map in order to odeeo, evtavio, inmobi. For example, "1_0_1" gives
                    // odeeo "1", evtavio "0", inmobi "1", and any extra parts are ignored.
                    String[] splitValue = value.split("_");
                    if(splitValue.length < 3) return;
                    _sdkInitSwitch = new HashMap<>();
                    _sdkInitSwitch.put(ODEEO_MEDIATION, splitValue[0]);
                    _sdkInitSwitch.put(EVTAVIO_MEDIATION, splitValue[1]);
                    _sdkInitSwitch.put(INMOBI_MEDIATION, splitValue[2]);
                }
            }
            // A field that is absent keeps its previous value. A parse failure stops the remaining
            // steps, but fields already assigned keep their new values.
            if(adsData.hasArgument("soundCheckLimit")) {
                String value = (String) adsData.argument("soundCheckLimit");
                if(value != null) _soundCheckLimit = Integer.parseInt(value);
            }
            if(adsData.hasArgument("cpmMultiplier")) {
                String value = (String) adsData.argument("cpmMultiplier");
                if(value != null) _cpmMultiplier = Double.parseDouble(value);
            }
            if(adsData.hasArgument("destroyCount")) {
                String value = (String) adsData.argument("destroyCount");
                if(value != null) _destroyCount = Integer.parseInt(value);
            }

            _isAudioMediationOn = true;

            // Runs only after mediation is on, so the per-SDK flags decide which networks are
            // updated.
            audioAdController.updateAdsEligibility(_isEligible, uiVariant);

        } catch (Exception e) { Analytics.logException(e); }

    }

    /**
     * Stores the variant on the shared instance and forwards it to Odeeo only.
     */
    private void updateUiVariant(int uiVariant) {
        audioAdController.uiVariant = uiVariant;
        odeeoMediation.updateUiVariant(uiVariant);
    }

    /**
     * Screen and puzzle are joined by "@": for example, screen "home" and puzzle 12 give
     * "home@12".
     */
    public void fireAdTracking(String adType, String actionType, String reason) {
        Track.trackCounter("ad_tracking_audio", "audio", actionType, _screenName + "@" + _puzzleNum, reason, adType, "", "", "");
    }

    public void fireAdTracking(String adType, String actionType, String reason, String impressionId) {
        Track.trackCounter("ad_tracking_audio", "audio", actionType, _screenName + "@" + _puzzleNum, reason, adType, impressionId, "", "");
    }

    /**
     * The unit id gets the screen and puzzle appended, for example "u1" becomes "u1@home@12".
     */
    public void fireILRDTracking(String adUnitId, String adNetwork, String requestNumber, String delay, double cpm) {
        adUnitId += "@" + _screenName + "@" + _puzzleNum;
        Track.trackCounter("audio_ilrd", adNetwork, "audio",  requestNumber+"", adUnitId, delay, cpm+"", "", "");
    }

    /**
     * Only Odeeo destroys its ad. The inmobi and evtavio cases do nothing.
     */
    public void forceDestroyAds(String adNetwork) {
        Activity activity = Mediation.mediation.getMActivity();

        switch (adNetwork) {
            case ODEEO_MEDIATION:
                odeeoMediation.destroyAd(activity, true);
                break;
            case INMOBI_MEDIATION:
            case EVTAVIO_MEDIATION:
                break;
            default:
                Log.d("DTC2", "mediation log: audioAds: forceDestroyAds: no case match found: " + adNetwork);
        }
    }

    public int getDestroyCount() {
        return _destroyCount;
    }

    public int getPuzzleNum() { return _puzzleNum; }

    public String getScreenName() { return _screenName; }

    /**
     * Adds audioMediationInfo as a JSON string rather than a nested object. The same object is
     * returned, including when the put fails.
     */
    public JSONObject getSessionData(JSONObject jsonObject) {
        try {
            JSONObject audioMediationObj = new JSONObject();
            audioMediationObj.put("audioMediationInit", AdsGameSpecific.getIsAudioAdsMediationEnabled());
            audioMediationObj.put("audioMediationRuntime", AdsGameSpecific.loadAudioAdMediationRuntime());

            jsonObject.put("audioMediationInfo", audioMediationObj.toString());
        } catch (Exception e) { Analytics.logException(e); }
        return jsonObject;
    }

    public int getUiVariant() { return uiVariant; }

    /**
     * Odeeo consent is always updated; EvtaVio consent only when mediation is on.
     */
    public void grantConsent() {
        Log.d("DTC2", "mediation log: audioAds: grantConsent");
        if(_isAudioMediationOn)
            evtaVioMediation.updateConsentStatus(true);
        odeeoMediation.updateConsentStatus(true);
    }

    /**
     * The game-specific handler always receives the state first.
     */
    public void handleActivityState(Activity activity, boolean state) {
        AdsGameSpecific.handleActivityStateForAudio(state);

        // EvtaVio gets the state only when mediation is on and it is the network playing; every
        // other case goes to Odeeo.
        if(_isAudioMediationOn && _placementNamePlaying.equals(EVTAVIO_MEDIATION))
            evtaVioMediation.handleActivityState(state, activity);
        else
            odeeoMediation.handleActivityState(state);
    }

    /**
     * Returns true for every method, including unknown names and calls whose arguments fail to
     * parse (those are logged). The exceptions are isAdAvailable, which returns the availability,
     * and a missing methodName, which returns false.
     */
    public boolean handleDartCall(MethodCall adsData) {
        boolean isSuccess = true;
        try {
            String methodName = (String) adsData.argument("methodName");
            if(methodName == null) return false;
            switch (methodName) {
                case "updateOdeeoAdsEligibilityNative":
                    boolean isEligible = false;
                    if(adsData.hasArgument("isEligible")) {
                        String value = (String) adsData.argument("isEligible");
                        if(value != null) isEligible = Boolean.parseBoolean(value);
                    }

                    int variant = 0;
                    if(adsData.hasArgument("uiVariant")) {
                        String value = (String) adsData.argument("uiVariant");
                        if(value != null) variant = Integer.parseInt(value);
                    }

                    updateAdsEligibilityNative(isEligible, variant);
                    break;
                case "showAd":
                    String screenName = "";
                    if(adsData.hasArgument("screenName")) {
                        String value = (String) adsData.argument("screenName");
                        if(value != null) screenName = value;
                    }

                    // Defaults to -1 when the argument is absent.
                    int puzzleNum = -1;
                    if(adsData.hasArgument("puzzleNum")) {
                        String value = (String) adsData.argument("puzzleNum");
                        if(value != null) puzzleNum = Integer.parseInt(value);
                    }

                    int uiSwitch = -1;
                    if(adsData.hasArgument("uiSwitch")) {
                        String value = (String) adsData.argument("uiSwitch");
                        if(value != null) uiSwitch = Integer.parseInt(value);
                    }

                    Log.d("DTC2", "mediation log: odeeoV2: UI Variants" + uiSwitch + " " + getAudioAdControllerInstance().uiVariant);



                    showAdNative(screenName, puzzleNum, uiSwitch);
                    break;
                case "isAdAvailable":
                    return isAdAvailableNative();
                case "forceCloseAudioAd":
                    forceCloseAdNative();
                    break;
                case "historicCPMAverage":
                    updateHistoricCPMAverage(adsData);
                    break;
                // Turns mediation off, so the eligibility update that follows reaches only Odeeo.
                case "sendNoMediationStatus":
                    _isAudioMediationOn = false;
                    audioAdController.updateAdsEligibility(_isEligible, uiVariant);
                    break;
                case "updateMediationStatus":
                    updateMediationStatus(adsData);
                    break;

            }
        } catch (Exception e) { Analytics.logException(e); }
        return isSuccess;
    }

    /**
     * Returns true only when both conditions are nonzero.
     */
    public boolean isExpEligibleForAudioAdMediation(int condition1, int condition2) {
        if(condition1 != 0 && condition2 != 0) return true;
        return false;
    }

    /**
     * Sends the network and CPM, as revenue, to the Flutter "mediation" route. impressionInfo is
     * sent as a nested JSON string.
     */
    public void makeDartCallToUpdateCPMInHistoricData(String adNetwork, double cpm) {
        try {
            JSONObject impressionObj = new JSONObject();
            impressionObj.put("placementType", adNetwork);
            impressionObj.put("revenue", cpm);

            JSONObject msgData = new JSONObject();
            msgData.put("route", "mediation");
            msgData.put("action", "onImpressionReceived");
            msgData.put("impressionInfo", impressionObj.toString());

            FlutterBridge.sendDataToFlutterModule(msgData.toString(), false);
        } catch (Exception e) { Analytics.logException(e); }
    }

    public void revokeConsent() {
        Log.d("DTC2", "mediation log: audioAds: revokeConsent");
        if(_isAudioMediationOn)
            evtaVioMediation.updateConsentStatus(false);
        odeeoMediation.updateConsentStatus(false);
    }

    /**
     * An instance method that sets the static switch, so it affects every entry point.
     */
    public void setCustomInitAudioAdsUserEligibility(boolean flag) {
        _customAudioAdSwitch = flag;
    }

    /**
     * Decides where forceCloseAd and handleActivityState send their calls.
     */
    public void setPlacementNamePlaying(String adNetwork) {
        _placementNamePlaying = adNetwork;
    }

}
