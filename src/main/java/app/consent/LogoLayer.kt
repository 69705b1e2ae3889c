package app.consent

/**
 * The layer on which the logo needs to be displayed.
 */
enum class LogoLayer {
    /**
     * Each value says where the logo shows; HIDDEN means on neither layer.
     */
    FIRST_LAYER_ONLY,
    SECOND_LAYER_ONLY,
    BOTH,
    HIDDEN
}
