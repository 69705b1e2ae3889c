/*
 * Base for handlers that apply a consent decision to a named target; failures are logged with that
 * name through the handler's logger at debug level.
 */
package consent.base

import consent.granular.GranularConsent
import consent.logger.Logger2

internal abstract class AbstractConsentHandler(
    open val name: String,
    open val logger: Logger2,
    open val version: Int? = null
) {

    /**
     * Defaults to false, so a handler reports no granular support unless a subclass overrides
     * this.
     */
    open fun supportsGranularConsent(granularConsent: GranularConsent): Boolean {
        return false
    }

    abstract fun applyConsent(
        isAnyConsentAfterInteraction: Boolean,
        isAnyConsentGiven: Boolean
    ): Boolean

    protected fun reportFailure(ex: Exception) {
        logger.d("Failed to apply consent to $name", ex)
    }
}
