/*
 * Derives revenue figures for in-app data sharing, hands them to per-network helpers and limits
 * how often tracking is reported. loadRuntimes stores per-network key strings. updateNetworkData
 * then passes each stored string to its helper, which reads the revenue methods here through its
 * reference to this model. The last-send map is restored in init and written back by onAppPause,
 * so the once-a-day limit survives a restart only after onAppPause has run.
 */
package `in`.mellavo.admon.features.inAppDataSharing

import settings.SettingsStore

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.features.historicClient.HistoricClient
import `in`.mellavo.admon.util.MediationUtil

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal class IadsModel(
    private val historicClient: HistoricClient,
    private val settings: SettingsStore
) {
    /**
     * Maps each network name to the today-midnight timestamp of its last send. It is a var so that
     * init can replace it with the decoded map.
     */
    private var trackingSentTimeStamp: MutableMap<String, Long> = mutableMapOf()
    private val networkKeys: MutableMap<String, String> = mutableMapOf()

    private val vungle = IadsVungle(this, historicClient)
    private val inmobi = IadsInmobi(this, historicClient)

    // ............ life cycle ............
    init {
        // A missing or undecodable stored value is logged and leaves the map empty, so every
        // network may send again.
        try {
            val trackingSentTimeData: String? = settings.getStringOrNull("IADS_TRACKING_TIME")
            if (trackingSentTimeData != null) {
                trackingSentTimeStamp =
                    Json.decodeFromString<MutableMap<String, Long>>(trackingSentTimeData)
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }

    // ............ public functions ............
    fun getLastNDaysPLTV(dayCount: Int): Double {
        // Both revenue windows end at yesterday's midnight, one day before today's.
        val to = MediationUtil.getTodayMidNightTimeStamp() - 24 * 60 * 60 * 1000L
        val from = MediationUtil.getDMinusNthDayMidnightTimestamp(dayCount)
        val totalRev = historicClient.getTotalRevLastNDays(from, to)

        val calenderDay = AdmonMediation.getInstance().admonConfig.getCalenderDayForUser()
        // Averages daily revenue over the smaller of the user's calendar days and dayCount, then
        // annualizes it. With revenue 14 and dayCount 7, calendar day 10 gives 14/7*365 = 730 and
        // calendar day 3 gives 14/3*365 ≈ 1703.3. A calendar day of 0 or less gives 0.0.
        return if (calenderDay > 0) totalRev / (if (calenderDay <= dayCount) calenderDay else dayCount) * 365 else 0.0
    }

    fun getLastNDaysIapRevenue(dayCount: Int): Double {
        val to = MediationUtil.getTodayMidNightTimeStamp() - 24 * 60 * 60 * 1000L
        val from = MediationUtil.getDMinusNthDayMidnightTimestamp(dayCount)
        return historicClient.getIapRevLastNDays(from, to)
    }

    fun loadRuntimes(runtimeString: String): Boolean {
        if (!MediationUtil.isStringValid(runtimeString)) {
            return false
        }
        try {
            // Only the first two ':' segments are used, so "a:b:c" keeps a for vungle and b for
            // inmobi. An invalid segment leaves any key set by an earlier call in place.
            val runtimeKeys = runtimeString.split(":")
            if (runtimeKeys.size < 2) {
                return false
            }
            if (MediationUtil.isStringValid(runtimeKeys[0])) {
                networkKeys["vungle"] = runtimeKeys[0]
            }
            if (MediationUtil.isStringValid(runtimeKeys[1])) {
                networkKeys["inmobi"] = runtimeKeys[1]
            }
            println("mediation log: adsSdk: iads: keys for vungle: " + networkKeys["vungle"])
            println("mediation log: adsSdk: iads: keys for inmobi: " + networkKeys["inmobi"])
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            return false
        }
        return true
    }

    fun onAppPause() {
        settings.putString("IADS_TRACKING_TIME", Json.encodeToString(trackingSentTimeStamp))
    }

    fun updateNetworkData() {
        networkKeys["vungle"]?.let { vungle.calculateData(it) }
        networkKeys["inmobi"]?.let { inmobi.calculateData(it) }
    }

    // Tracking is sent at most once per network per day.
    fun sendNetworkTracking(networkName: String, trackingMetrics: String) {
        try {
            val lastTimeStamp = trackingSentTimeStamp[networkName]
            // A stored value equal to today's midnight means tracking was already sent today;
            // after midnight the stored value is older and sending resumes.
            if (lastTimeStamp != null && lastTimeStamp == MediationUtil.getTodayMidNightTimeStamp() ) {
                return
            }

            println("mediation log: adsSdk: iads: Sending tracking for $networkName")
            AdmonMediation.getInstance().admonConfig.trackCounter(
                "ad_tracking",
                "iads",
                "values",
                networkName,
                trackingMetrics,
                "",
                "")
            // Recorded only after trackCounter returns, so a throw there leaves the network free
            // to retry.
            trackingSentTimeStamp[networkName] = MediationUtil.getTodayMidNightTimeStamp()
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
    }
}
