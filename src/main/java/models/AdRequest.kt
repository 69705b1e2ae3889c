package models

import com.google.gson.annotations.SerializedName

/**
 * Body of POST v2/adRequests, built by Util.buildAdRequest. Nullable parts are left out of the JSON when null.
 */
data class AdRequest(
    @SerializedName("app") val app: AppInfo,
    @SerializedName("sdk") val sdk: SdkInfo,
    @SerializedName("device") val device: DeviceInfo,
    @SerializedName("config") val config: AdConfig,
    @SerializedName("is_test") val isTest: Boolean,
    @SerializedName("mediation") val mediation: Mediation?,
    @SerializedName("session") val session: SessionInfo
)

/**
 * Body of POST v2/sessions, built by Util.buildDeviceInfo.
 */
data class SessionRequest(
    @SerializedName("app") val app: AppInfo,
    @SerializedName("sdk") val sdk: SdkInfo,
    @SerializedName("device") val device: DeviceInfo
)

data class AppInfo(@SerializedName("bundle_id") val bundleId: String, @SerializedName("store") val store: String)

data class SdkInfo(@SerializedName("name") val name: String, @SerializedName("version") val version: String)

data class OsInfo(@SerializedName("name") val name: String, @SerializedName("version") val version: String)

data class AdvertisingId(@SerializedName("type") val type: String, @SerializedName("id") val id: String)

/**
 * volume is the music stream's fraction of its maximum, 0 to 1.
 */
data class DeviceInfo(
    @SerializedName("id") val id: String,
    @SerializedName("os") val os: OsInfo,
    @SerializedName("type") val type: String,
    @SerializedName("advertising_id") val advertisingId: AdvertisingId?,
    @SerializedName("language") val language: String,
    @SerializedName("volume") val volume: Float
)

data class AdSize(@SerializedName("width") val width: Int, @SerializedName("height") val height: Int)

/**
 * buffer is in seconds; bannerSize is null when no banner is wanted.
 */
data class AdConfig(
    @SerializedName("test_ads") val testAds: Boolean,
    @SerializedName("placement") val placement: String,
    @SerializedName("buffer") val buffer: Int,
    @SerializedName("banner_size") val bannerSize: AdSize?
)

data class Mediator(@SerializedName("name") val name: String?, @SerializedName("key") val key: String?)

data class Mediation(@SerializedName("adapter") val adapter: String?, @SerializedName("mediator") val mediator: Mediator?)

data class SessionInfo(@SerializedName("id") val id: String?)
