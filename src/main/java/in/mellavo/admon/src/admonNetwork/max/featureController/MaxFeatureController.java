/*
 * Builds one SelectiveInit and one AdsSoundController over the same mediation and runs their init
 * steps in that order, once only; later init calls return at once because initDone stays set.
 */
package in.mellavo.admon.src.admonNetwork.max.featureController;

import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;
import in.mellavo.admon.src.controller.Mediation;

public class MaxFeatureController {
    private AdsSoundController adsSoundController;
    private SelectiveInit selectiveInit;
    private boolean initDone = false;

    public MaxFeatureController(Mediation mediation, MaxMediationProvider maxMediationProvider) {
        if (selectiveInit == null) {
            selectiveInit = new SelectiveInit(mediation, maxMediationProvider);
        }
        if (adsSoundController == null) {
            adsSoundController = new AdsSoundController(mediation);
        }
    }

    public AdsSoundController getAdsSoundControllerInstance() {
        return adsSoundController;
    }

    public SelectiveInit getSelectiveInitInstance() {
        return selectiveInit;
    }

    public void init() {
        if(initDone) {
            return;
        }

        selectiveInit.init();
        adsSoundController.init();
        // Set only after both init calls return, so an exception thrown by either leaves init open
        // to be run again.
        initDone = true;
    }
}
