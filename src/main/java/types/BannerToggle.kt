package types

/**
 * Shows (TRUE) or hides (FALSE) the banner views of the player.
 */
enum class BannerToggle { TRUE, FALSE }
