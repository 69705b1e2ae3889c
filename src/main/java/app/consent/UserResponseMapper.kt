/*
 * Converts a PredefinedUIResponse by mapping its interaction and passing consents and controllerId
 * through.
 */
package app.consent

import com.usercentrics.sdk.ui.PredefinedUIResponse

fun PredefinedUIResponse.toConsentUserResponse(): UsercentricsConsentUserResponse = UsercentricsConsentUserResponse(
    UserInteractionMapper.map(userInteraction),
    consents,
    controllerId
)
