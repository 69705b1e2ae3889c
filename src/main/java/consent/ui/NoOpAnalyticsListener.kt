/*
 * Analytics listener that ignores every event it receives.
 */
package consent.ui

import app.consent.ConsentEvent
import consent.analytics.AnalyticsListener

class NoOpAnalyticsListener : AnalyticsListener {
    override fun onEvent(event: ConsentEvent) {
    }
}
