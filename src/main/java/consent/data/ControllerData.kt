/*
 * Holds a controller ID together with its UI variant and settings.
 */
package consent.data

import consent.models.ControllerSettings
import consent.types.UiVariantType

internal class ControllerData(
    val controllerId: String,
    private val uiVariant: UiVariantType,
    val settings: ControllerSettings
)
