/*
 * Serializable record of a user's purchase flags, revenue totals, per-day revenue sums and today's
 * session count.
 */
package `in`.mellavo.admon.features.historicClient

import kotlinx.serialization.Serializable

/**
 * Since currentDaySessionCount has a default, decoding accepts input without it and sets 0.
 */
@Serializable
data class UserData(
    var lastPurchaseTimeStamp: Long,
    var isUserPayer: Boolean,
    var isUserSubscriber: Boolean,
    var lifetimeIapRevenueSum: Double,
    var dayLevelIapSum: MutableMap<Long, Double>,
    var currentDaySessionCount: Int = 0,
)
