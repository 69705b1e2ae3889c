package types

/**
 * Why playback of the audio ad was paused.
 */
enum class PauseReason { PauseMethodCalled, PhoneVolumeLowered, AppInBackground }
