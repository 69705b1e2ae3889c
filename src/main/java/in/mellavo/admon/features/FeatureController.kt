/*
 * Starts the feature objects in dependency order: initialize links historicClient to the shared
 * database helper and then links iads to historicClient. initBridgeDependentFeatures then starts
 * w2eLetterRevealV2 on historicClient. Both methods set their flag even when a dependency was not
 * ready, so later calls do not retry a skipped feature.
 */
package `in`.mellavo.admon.features

import `in`.mellavo.admon.features.historicClient.HistoricClient
import `in`.mellavo.admon.features.inAppDataSharing.Iads
import `in`.mellavo.admon.features.w2eLetterRevealV2.W2eLetterRevealV2

public class FeatureController internal constructor() {
  private var isBridgeDependentFeaturesInitialized = false
  @get:JvmName("getIsInitialized")
  public var isInitialized: Boolean = false
    private set

  public var historicClient: HistoricClient = HistoricClient()
  public var iads: Iads = Iads()
  public var w2eLetterRevealV2: W2eLetterRevealV2 = W2eLetterRevealV2()

  public fun initBridgeDependentFeatures() {
    if (isBridgeDependentFeaturesInitialized)
      return

    if (historicClient.isInitialized)
      w2eLetterRevealV2.initialize(historicClient)

    isBridgeDependentFeaturesInitialized = true
  }

  public fun initialize() {
    if (isInitialized)
      return
    val helper = DataBaseHelper.Companion.instance.also {
      if(it.isInitialized)
        historicClient.initialize(it.database, it.primitiveSettings)
    }
    if(historicClient.isInitialized)
      iads.initialize(historicClient, helper.primitiveSettings)

    isInitialized = true
  }
}
