package co.mellavo.crux_sdk_android.compliance.models

import com.usercentrics.sdk.UsercentricsServiceConsent
import app.consent.a1_2
import app.consent.n0_2

/**
 * A null input gives an empty consents list, an empty controllerId and an empty userInteraction,
 * never null.
 */
fun ComplianceUserResponse (ur: n0_2?): ComplianceUserResponse {
    val consents = ArrayList<ComplianceConsents>();
    if(ur != null) {
        if(ur?.a() != null) {
            ur?.a()?.forEach { uc ->
                consents.add(ComplianceConsents(uc.b(), uc.f(), uc.c(), uc.d(), uc.e()));
            }
        }
    }

    // Any value not listed here maps to an empty string.
    val userInteraction: String = if(ur?.c() == a1_2.ACCEPT_ALL) {
        "ACCEPT_ALL";
    } else if(ur?.c() == a1_2.DENY_ALL) {
        "DENY_ALL"
    } else if(ur?.c() == a1_2.NO_INTERACTION) {
        "NO_INTERACTION"
    } else if(ur?.c() == a1_2.GRANULAR) {
        "GRANULAR"
    } else {
        "";
    }

    val controllerId: String = if(ur != null) {
        ur?.b() ?: ""
    } else {
        "";
    }

    // With three arguments this resolves to the class constructor, not this same-named function.
    return ComplianceUserResponse(
            consents,
            controllerId,
            userInteraction
    );

}

/**
 * Output keeps the input order. An empty list gives empty consents.
 */
fun ApplyConsentsResponse (tcString: String, ucSettings: Map<String, String>, consents: List<UsercentricsServiceConsent>): ApplyConsentsResponse {
    val consentsList = ArrayList<ComplianceConsents>();
    consents?.forEach { uc ->
        consentsList.add(ComplianceConsents(uc.b(), uc.f(), uc.c(), uc.d(), uc.e()));

    }
    return ApplyConsentsResponse(
        tcString,
        ucSettings,
        consentsList
    );

}

fun OnUserResponseResponse (tcString: String, ucSettings: Map<String, String>, response: n0_2?): OnUserResponseResponse {
    return OnUserResponseResponse(tcString, ucSettings, ComplianceUserResponse(response));
}
