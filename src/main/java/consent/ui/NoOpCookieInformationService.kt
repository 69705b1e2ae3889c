/*
 * Cookie information service with no consent info whose fetch always calls onError and never
 * onSuccess.
 */
package consent.ui

import consent.cookies.CookieInformationService
import consent.models.ConsentInfo
import consent.models.CookieInfo

internal class NoOpCookieInformationService : CookieInformationService {
    override val consentInfo: ConsentInfo? = null

    override fun fetchCookieInfo(
        cookieInfoURL: String,
        onSuccess: (List<CookieInfo>) -> Unit,
        onError: () -> Unit
    ) {
        onError()
    }
}
