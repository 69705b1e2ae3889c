/*
 * Keeps one process-wide ConfigProvider whose SDKConfig receives the GlobalSettings stored by
 * initialiseSDKConfig, but only when getInstance first builds the instance, so initialiseSDKConfig
 * must be called before that.
 */
package co.mellavo.crux_sdk_android.configProvider

import co.mellavo.crux_sdk_android.utils.UtilLogger

class ConfigProvider {

    var config: SDKConfig = SDKConfig()

    companion object {

        var g: GlobalSettings? = null
        private lateinit var shared: ConfigProvider
        var Log = UtilLogger()

        fun initialiseSDKConfig(g: GlobalSettings) {
            ConfigProvider.g = g
            Log.info(msg = "initialiseSDKConfig Done")
        }

        fun getInstance(): ConfigProvider {
            // The lock keeps concurrent first calls from building two instances.
            return synchronized(this)
            {
                if (!::shared.isInitialized) {
                    shared = ConfigProvider()
                }
                shared
            }
        }

    }

    init {
        if (g != null) {
            config.g = g!!
        } else {
            Log.error(msg = "You must call initialiseSDKConfig before accessing ConfigProvider.shared")
        }
    }

}
