/*
 * A subclass supplies user, screen and feature-flag values plus hooks for tracking, exception
 * logging, runtime and experiment lookups and game calls. AdmonMediation.initialize stores the
 * instance, and DecisionMakerInterFace's default methods report caught exceptions through its
 * logException.
 */
package `in`.mellavo.admon

abstract class AdmonConfig {
    abstract val gid: Int
    abstract val calenderDayForUser:Int
    abstract val userCountry: String
    abstract val userConsentStatus: Boolean
    abstract val screen: String
    abstract val userInstallSource: String
    abstract val forceCloseTime: Long

    abstract fun trackCounter(k: String,p:String,c:String,o:String,f:String,g:String,s:String)

    abstract fun logException(e: Exception)

    abstract fun getRuntime(key: String): String

    abstract fun getExperimentVariant(key: String): Int

    abstract fun sendHistoricalClientDataToNative(data: List<List<Double>>)

    abstract val featureFlags: Map<String, Boolean>

    abstract fun makeGameCall(className: String, methodName: String, data: String)

}
