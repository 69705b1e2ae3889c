/*
 * Converts Usercentrics consent objects into SDK models through top-level functions named after
 * those classes, with argument types deciding whether a call reaches a converter or a constructor.
 * OnUserResponseResponse feeds its response through the ComplianceUserResponse converter.
 */
package co.mellavo.crux_sdk_android.compliance.models

import com.usercentrics.sdk.UsercentricsServiceConsent
import app.consent.UserInteraction
import app.consent.UsercentricsConsentUserResponse

/**
 * A null response yields an empty consent list, an empty controllerId and an empty
 * userInteraction.
 */
fun ComplianceUserResponse (ur: UsercentricsConsentUserResponse?): ComplianceUserResponse {
    val consents = ArrayList<ComplianceConsents>();
    if(ur != null) {
        if(ur?.consents != null) {
            ur?.consents?.forEach { uc ->
                consents.add(ComplianceConsents(uc.dataProcessor, uc.isEssential, uc.status, uc.templateId, uc.version));
            }
        }
    }

    // Any unlisted or null interaction becomes an empty string.
    val userInteraction: String = if(ur?.userInteraction == UserInteraction.ACCEPT_ALL) {
        "ACCEPT_ALL";
    } else if(ur?.userInteraction == UserInteraction.DENY_ALL) {
        "DENY_ALL"
    } else if(ur?.userInteraction == UserInteraction.NO_INTERACTION) {
        "NO_INTERACTION"
    } else if(ur?.userInteraction == UserInteraction.GRANULAR) {
        "GRANULAR"
    } else {
        "";
    }

    val controllerId: String = if(ur != null) {
        ur?.controllerId ?: ""
    } else {
        "";
    }

    // Three arguments resolve to the class constructor, so this does not recurse.
    return ComplianceUserResponse(
            consents,
            controllerId,
            userInteraction
    );

}

/**
 * Copies each consent's five fields in list order, while tcString and ucSettings pass through
 * unchanged.
 */
fun ApplyConsentsResponse (tcString: String, ucSettings: Map<String, String>, consents: List<UsercentricsServiceConsent>): ApplyConsentsResponse {
    val consentsList = ArrayList<ComplianceConsents>();
    consents?.forEach { uc ->
        consentsList.add(ComplianceConsents(uc.dataProcessor, uc.isEssential, uc.status, uc.templateId, uc.version));

    }
    return ApplyConsentsResponse(
        tcString,
        ucSettings,
        consentsList
    );

}

fun OnUserResponseResponse (tcString: String, ucSettings: Map<String, String>, response: UsercentricsConsentUserResponse?): OnUserResponseResponse {
    return OnUserResponseResponse(tcString, ucSettings, ComplianceUserResponse(response));
}
