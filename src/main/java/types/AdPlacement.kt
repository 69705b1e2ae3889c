package types

/**
 * Placement of an audio ad: a skippable ad may be skipped after the viewable duration, a rewarded ad plays to the end.
 */
enum class AdPlacement { SKIPPABLE, REWARDED }
