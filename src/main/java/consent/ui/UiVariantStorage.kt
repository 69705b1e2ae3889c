/*
 * Contract for storing a UI variant and checking UI availability.
 */
package consent.ui

import consent.models.UiVariant

internal interface UiVariantStorage {
    fun getUiVariant(): UiVariant?
    fun setUiVariant(value: UiVariant)
    fun isUiSupported(): Boolean
}
