package types

/**
 * Outcome of an ad request that served no ad.
 */
enum class AdStatus { FREQUENCY_CAP_REACHED, NO_AD_AVAILABLE, FAILED }
