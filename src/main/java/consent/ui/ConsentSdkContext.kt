/*
 * Process-wide holder for the logger, cookie information service, analytics listener, ARIA labels
 * and settings that the consent UI reads. configure() installs the first four together and leaves
 * settings alone. reset() returns every slot to its default: a silent logger, no-op services,
 * empty ARIA labels and a new lazily built default settings object. Between those calls, readers
 * get either the configured objects or defaults.
 */
package consent.ui

import consent.analytics.AnalyticsListener
import consent.cookies.CookieInformationService
import consent.logger.Logger2
import consent.logger.impl.DefaultLogger
import consent.models.AriaLabels
import consent.settings.ConsentSettings
import consent.settings.DefaultConsentSettings
import consent.types.LogLevel

object ConsentSdkContext {

    private var configuredCookieInformationService: CookieInformationService? = null
    private var configuredAnalyticsManager: AnalyticsListener? = null
    private var configuredAriaLabels: AriaLabels? = null

    // Until configure() supplies them, each access yields a fresh default instance.
    internal val cookieInformationService: CookieInformationService
        get() = configuredCookieInformationService ?: NoOpCookieInformationService()
    internal val analyticsManager: AnalyticsListener
        get() = configuredAnalyticsManager ?: NoOpAnalyticsListener()
    /**
     * Starts silent at LogLevel.NONE, and only configure() and reset() can replace it.
     */
    internal var logger: Logger2 = DefaultLogger(LogLevel.NONE)
        private set
    internal val ariaLabels: AriaLabels
        get() = configuredAriaLabels ?: AriaLabels()

    /**
     * DefaultConsentSettings is built only when the Lazy's value is first read.
     */
    private var settingsLazy: Lazy<ConsentSettings> = lazy { DefaultConsentSettings() }

    /**
     * Returns whichever Lazy is current; a Lazy obtained before reset() keeps its old value.
     */
    val settings: Lazy<ConsentSettings>
        get() = settingsLazy

    /**
     * settings is not touched here, so a settings instance created earlier survives configuration.
     */
    fun configure(
        logger: Logger2,
        cookieInformationService: CookieInformationService,
        analyticsManager: AnalyticsListener,
        ariaLabels: AriaLabels
    ) {
        this.logger = logger
        configuredCookieInformationService = cookieInformationService
        configuredAnalyticsManager = analyticsManager
        configuredAriaLabels = ariaLabels
    }

    fun reset() {
        configuredCookieInformationService = null
        // Swaps in a new Lazy, so the next settings.value read builds a fresh
        // DefaultConsentSettings.
        settingsLazy = lazy { DefaultConsentSettings() }
        configuredAnalyticsManager = null
        configuredAriaLabels = null
        logger = DefaultLogger(LogLevel.NONE)
    }
}
