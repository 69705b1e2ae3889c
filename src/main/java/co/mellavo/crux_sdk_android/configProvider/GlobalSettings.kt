/*
 * Two mutable string settings that ConfigProvider assigns into its SDKConfig.
 */
package co.mellavo.crux_sdk_android.configProvider

data class GlobalSettings(var gid: String, var cli: String)
