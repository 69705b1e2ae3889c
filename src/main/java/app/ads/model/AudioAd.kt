/*
 * Immutable audio ad summary: revenue and CPM estimates, expiry text and duration.
 */
package app.ads.model

 data class AudioAd(
    val estimatedRevenue: Float?,
    val estimatedCpm: Float?,
    val expiryTime: String?,
    val duration: Float?,
)
