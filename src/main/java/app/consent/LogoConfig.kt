package app.consent

/**
 * Used to display a logo on the first and second layer
 */
sealed class LogoConfig {
    /**
     * Used to hide the logo.
     */
    object NoLogo : LogoConfig()

    /**
     * Logo settings that only hold an image.
     *
     * @property image The [ImageSource] that should be displayed as logo.
     */
    data class ExtendedLogoSettings(
        val image: ImageSource
    ) : LogoConfig()

    /**
     * Logo settings with additional settings.
     * Always has an image set and optionally has an alignment and/or height in dp set.
     *
     * @property image The [ImageSource] that should be displayed as logo.
     * @property alignment The [LogoAlignment] instance that describes the position of the logo.
     * @property heightInDp The height in dp of the logo.
     */
    data class LogoSettings(
        val image: ImageSource,
        val alignment: LogoAlignment? = null,
        val heightInDp: Float? = null
    ) : LogoConfig()
}
