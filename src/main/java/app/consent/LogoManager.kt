package app.consent

import logo.FirstLayerLogo
import logo.SecondLayerLogo

/**
 * Contains the instances of the layer specific logo handlers for the first and second layer.
 */
internal object LogoManager {
    val firstLayer: FirstLayerLogo
    val secondLayer: SecondLayerLogo

    /**
     * Both handlers are created once, on first access to this object; reset() keeps these same
     * instances.
     */
    init {
        firstLayer = FirstLayerLogo()
        secondLayer = SecondLayerLogo()
    }

    /**
     * Resets all logo handlers.
     */
    fun reset() {
        firstLayer.reset()
        secondLayer.reset()
    }
}
