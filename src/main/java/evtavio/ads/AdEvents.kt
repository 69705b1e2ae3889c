package evtavio.ads

import evtavio.plugin.AdListener

/**
 * class contains Evtavio Events, Banner Types and their sizes
 */
object AdEvents {

    val startEvent: String = "start"

    val impressionEvent: String = "impression"

    private var skippedEvent: String = "Skipped"

    val skipEvent: String = "skip"

    val pauseEvent: String = "pause"

    val resumeEvent: String = "resume"

    var previousEvent: String = "previous"

    var isStarted = false

    var isCompleted = false

    val viewableDurationMs: Long = 5000

    // to set banner visibility
    fun setBannerVisibility(visibility: Int) {
        // An empty label list is ignored, and only the first label is changed.
        if (Util.countdownLabels.size > 0)
            Util.countdownLabels[0].visibility = visibility
    }

    /**
     * Tick interval in milliseconds, used to turn the remaining time into displayed seconds.
     */
    val tickIntervalMs: Long = 1000

    private var mediumRectSize = "300*250"

    private var leaderboardSize = "320*50"

    val eventQueue: MutableList<AdListener> = ArrayList()

    private var timeoutMs = 30000.toLong()

    /**
     * Derived once at init: 5000 / 1000 = 5 seconds.
     */
    private var skipDelaySeconds = (viewableDurationMs / tickIntervalMs).toInt()

    /**
     * Sent as the buffer value in the AdConfig built by Util.buildAdRequest.
     */
    val bufferSeconds = 30

}
