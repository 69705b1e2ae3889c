package api

import evtavio.ads.Util

/**
 * Settings of the ad API client: its base URL, Util.baseUrl by default.
 */
data class ApiConfig(val baseUrl: String = Util.baseUrl)
