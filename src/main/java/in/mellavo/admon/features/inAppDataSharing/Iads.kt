/*
 * Decides whether in-app data sharing runs for this user, checking a feature flag and then an
 * experiment variant, and hands the chosen runtime string to an IadsModel. Only a successful
 * initialize sets isInitialized, and onAppPause and updateNetworksData return at once until it is
 * set; iadsModel is assigned before the flag is set, so the !! calls cannot meet null.
 */
package `in`.mellavo.admon.features.inAppDataSharing

import com.russhwolf.settings.Settings
import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.features.historicClient.HistoricClient

class Iads() {
    private var isInitialized = false
    private var iadsModel: IadsModel? = null

    fun initialize(
        historicClient: HistoricClient,
        settings: Settings
    ) {
        println("mediation log: adsSdk: iads: Starting Initialization")
        // Both networks' adjustment values are computed before the feature checks, so they run
        // even when the feature is off or the user is in control.
        IadsInmobi.calculateInitialAdjustmentValues(historicClient,settings)
        IadsVungle.calculateInitialAdjustmentValues(historicClient,settings)
        val isEnabled = AdmonMediation.getInstance().admonConfig.featureFlags["iads"] ?: false as Boolean
        if (isEnabled == false) {
            println("mediation log: adsSdk: iads: Feature not enabled in game, returning")
            return
        }
        val variant = AdmonMediation.getInstance().admonConfig.getExperimentVariant("admon_iads")
        if (variant == 0) {
            println("mediation log: adsSdk: iads: Feature in control, returning")
            return
        }
        // Variants 1 to 3 each map to their own runtime key; any other non-zero variant yields an
        // empty string, which is still passed to loadRuntimes.
        val iadsRuntime = when (variant){
            1-> AdmonMediation.getInstance().admonConfig.getRuntime("admon_iads_set1")
            2-> AdmonMediation.getInstance().admonConfig.getRuntime("admon_iads_set2")
            3-> AdmonMediation.getInstance().admonConfig.getRuntime("admon_iads_set3")
            else -> ""
        }

        iadsModel = IadsModel(historicClient,settings)
        // On a parse failure iadsModel stays assigned but isInitialized remains false, so later
        // calls still do nothing.
        if (!iadsModel!!.loadRuntimes(iadsRuntime)) {
            println("mediation log: adsSdk: iads: Runtimes not parsed correctly, returning")
            return
        }
        isInitialized = true
        println("mediation log: adsSdk: iads: initialization success.")
    }
    fun onAppPause(){
        if (!isInitialized) return
        iadsModel!!.onAppPause()
    }

    fun updateNetworksData(){
        if (!isInitialized) return
        println("mediation log: adsSdk: iads: calculating and updating network data now")
        iadsModel!!.updateNetworkData()
    }
}
