/*
 * Holds settings, a status flag and a should-collect-consent flag.
 */
package co.mellavo.crux_sdk_android.compliance.models

class InitialiseCompleteResponse constructor (
    var ucSettings: Map<String, String>,
    var status: Boolean,
    var shouldCollectConsent: Boolean
)
