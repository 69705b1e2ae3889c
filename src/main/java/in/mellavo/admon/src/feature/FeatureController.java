/*
 * Holds a controller for each ad format plus the force-close feature, and initializes them
 * together at most once. A call that does not come from the waterfall setup is ignored until
 * session data has arrived and isDartUnitsComputed reports true. After the first call that gets
 * through, initDone turns every later call into a no-op.
 */
package in.mellavo.admon.src.feature;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.feature.forceCloseAds.ForceCloseAds;

public class FeatureController {

    private boolean initDone = false;
    private final BannerFeatureController _bannerFeatureController = new BannerFeatureController();
    private final InterstitialFeatureController _interstitialFeatureController = new InterstitialFeatureController();
    private final VideoFeatureController _videoFeatureController = new VideoFeatureController();
    public final ForceCloseAds _forceCloseAds = new ForceCloseAds();

    public ForceCloseAds getForceCloseAds(){
        return _forceCloseAds;
    }

    public void initFeatures(boolean fromInitWaterfall){
        // The waterfall path skips both readiness checks; every other caller waits for session
        // data and the computed units.
        if(fromInitWaterfall == false &&
                (Mediation.mediation.getIsSessionDataReceived() == false ||
                        Mediation.mediation.isDartUnitsComputed() == false)){
            return;
        }
        if (initDone) return;
        initDone = true;
        _bannerFeatureController.initFeatures();
        _interstitialFeatureController.initFeatures();
        _videoFeatureController.initFeatures();
        // Force-close setup also depends on the game callback enabling it; the per-format
        // controllers do not.
        if(Mediation.mediation.gameSpecificAdmonCallback.getIsForceCloseAdsEnabled()){
            _forceCloseAds.initialize();
        }
    }

}
