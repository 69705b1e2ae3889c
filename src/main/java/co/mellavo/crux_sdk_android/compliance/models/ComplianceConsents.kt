package co.mellavo.crux_sdk_android.compliance.models

/**
 * Fields are positional. The factory functions pass values in exactly this order, so reordering
 * parameters would silently swap Booleans or Strings.
 */
class ComplianceConsents constructor (
    // Internal. Information about which vendor this consent is associated with.
    var dataProcessor: String,
    // Internal. Information about whether or not this status can be denied to the user.
    var isEssential: Boolean,
    // True if consent was given. Otherwise false.
    var status: Boolean,
    // Internal. Information about which type of consent template that asks for this user consent.
    var templateId: String,
    // Internal. Information about which version this consent model has on systemside.
    var version: String
)
