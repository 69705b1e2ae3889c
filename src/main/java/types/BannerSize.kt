package types

/**
 * Banner shown with the audio ad: 320*50, 300*250, or none.
 */
enum class BannerSize { MOBILE_LEADERBOARD, MEDIUM_RECTANGLE, NO_BANNER }
