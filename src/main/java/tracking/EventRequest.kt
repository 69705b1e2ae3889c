package tracking

import com.google.gson.annotations.SerializedName

/**
 * Body of POST v2/ads/{id}/events: the event type ("start", "impression", "first_quartile", ...) with the session
 * and the player's sound state at the time.
 */
data class EventRequest(
    @SerializedName("session") val session: SessionData,
    @SerializedName("event_type") val eventType: String,
    @SerializedName("device") val device: DeviceInfo
)

/**
 * The player's sound state: muted, and its volume from 0 to 1.
 */
data class DeviceInfo(@SerializedName("muted") val muted: Boolean, @SerializedName("volume") val volume: Float)

data class SessionData(@SerializedName("id") val id: String?)
