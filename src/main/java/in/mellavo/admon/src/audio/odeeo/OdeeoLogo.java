/*
 * Holds at most one audio logo AdUnit at a time. initLogoAds creates and positions it once, and
 * the show, availability and close calls act on it. destroyAd closes and releases it, then clears
 * the flag so that a later initLogoAds builds a fresh unit.
 */
package in.mellavo.admon.src.audio.odeeo;

import android.app.Activity;

import com.playon.bridge.AdUnit;
import com.playon.bridge.PlayOnManager;

import in.mellavo.common.Analytics;

public class OdeeoLogo {
    private final OdeeoGamePosition _odeeoGamePosition = new OdeeoGamePosition();
    private boolean _isInitialized = false;
    private AdUnit _adUnit;

    public OdeeoLogo() {

    }

    public boolean destroyAd() {
        if (_adUnit == null) return false;

        try {
            // If either call throws, the unit and flag are kept and false is returned, so the
            // caller sees it as not destroyed.
            _adUnit.closeAd();
            _adUnit.release();
            _adUnit = null;
            _isInitialized = false;
            return true;
        } catch (Exception e) {
            Analytics.logException(e);
            return false;
        }
    }

    /**
     * Assumes initLogoAds has already created the unit.
     */
    public void forceCloseAd() {
        _adUnit.closeAd();
    }

    public boolean getIsInitialized() {
        return _isInitialized;
    }

    public void initLogoAds(Activity activity, PlayOnManager.AdListener listener, int gameClassId, int gameVariant) {
        // Repeat calls are ignored until a successful destroyAd resets the flag.
        if (_isInitialized) return;
        _isInitialized = true;
        _adUnit = new AdUnit(activity, AdUnit.AdUnitType.AudioLogoAd, listener);
        _odeeoGamePosition.setLogoPosition(_adUnit, gameClassId, gameVariant);
        // The mute button is attached after the logo is positioned, on the newly created unit.
        _adUnit.setActionButton(AdUnit.ActionButtonType.Mute, 5.0F);
    }

    public boolean isAdAvailable() {
        if(_adUnit == null) return false;
        return _adUnit.isAdAvailable();
    }

    public void showAd() {
        _adUnit.showAd();
    }

    /**
     * Applies a new placement to the existing unit without recreating it.
     */
    public void updateLogoPosition(int gameClassId, int gameVariant) {
        _odeeoGamePosition.setLogoPosition(_adUnit, gameClassId, gameVariant);
    }

}
