package types

/**
 * Playback state of the audio ad.
 */
enum class AdState { STARTED, FINISHED, FAILED, SKIPPED, PAUSED, RESUMED, STOPPED }
