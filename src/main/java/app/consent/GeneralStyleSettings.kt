package app.consent

import androidx.annotation.ColorInt

/**
 * Every field defaults to null, meaning unset; the presenter then falls back, e.g. links to
 * LogoLayer.BOTH and windowFullscreen to false.
 */
data class GeneralStyleSettings(

    @ColorInt
    val textColor: Int? = null,

    @ColorInt
    val layerBackgroundColor: Int? = null,

    @ColorInt
    val layerBackgroundSecondaryColor: Int? = null,

    @ColorInt
    val linkColor: Int? = null,

    @ColorInt
    val tabColor: Int? = null,

    @ColorInt
    val bordersColor: Int? = null,

    // Style settings of toggle switches
    val toggleStyleSettings: ToggleStyleSettings? = null,

    // Font related settings
    val font: FontSettings? = null,

    val logo: ImageSource? = null,

    val links: LogoLayer? = null,

    // If the system back button should be disabled
    val disableSystemBackButton: Boolean? = null,

    // Set status bar color
    @ColorInt
    val statusBarColor: Int? = null,

    val windowFullscreen: Boolean? = null
)
