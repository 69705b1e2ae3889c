/*
 * Groups a controller's data, consent manager and view handlers. Equality and hashing cover all
 * three, so two holders with equal parts compare equal and hash alike, as a data class would.
 */
package consent.ui

import app.consent.ViewHandlers
import consent.data.ControllerData
import consent.manager.ConsentManager

internal class PredefinedUiHolder(
    val data: ControllerData,
    val consentManager: ConsentManager,
    val viewHandlers: ViewHandlers
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PredefinedUiHolder) return false

        if (data != other.data) return false
        if (consentManager != other.consentManager) return false
        if (viewHandlers != other.viewHandlers) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds with multiplier 31: part hashes 1, 2, 3 give (1*31+2)*31+3 = 1026.
        var result = data.hashCode()
        result = 31 * result + consentManager.hashCode()
        result = 31 * result + viewHandlers.hashCode()
        return result
    }

    override fun toString(): String {
        return "PredefinedUIHolder(data=$data, consentManager=$consentManager, viewHandlers=$viewHandlers)"
    }
}
