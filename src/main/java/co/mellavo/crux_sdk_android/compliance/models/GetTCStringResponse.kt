/*
 * Carries a TC string together with its settings map.
 */
package co.mellavo.crux_sdk_android.compliance.models

class GetTCStringResponse constructor (
    var ucSettings: Map<String, String>,
    var tcString: String
)
