/*
 * Immutable ad availability result; every field, including the flag, is nullable.
 */
package app.ads.model

data class ADAvailability(val adsAvailable: Boolean?, val estimatedCpm: Float?, val geo: String?, val estimatedRevenue: Float?)
