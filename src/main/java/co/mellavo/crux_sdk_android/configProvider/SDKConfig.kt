/*
 * Holds the global settings in g, which must be assigned before any read.
 */
package co.mellavo.crux_sdk_android.configProvider

class SDKConfig {
    lateinit var g: GlobalSettings
}
