package co.mellavo.crux_sdk_android.compliance.models

/**
 * Response after user interaction with UI. Representation of what the user has interacted with.
 */
class ComplianceUserResponse constructor (
    // List of consents that were affected by user interaction.
    val consents: List<ComplianceConsents>,
    val controllerId: String,
    // User interaction with the ui.
    val userInteraction: String
);
