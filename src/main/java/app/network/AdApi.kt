/*
 * Declares suspend Retrofit endpoints for the ad-serving API. Each endpoint sends the key in an
 * x-api-key header and returns the raw Response, so the caller must check the status and body.
 */
package app.network

import models.AdRequest
import tracking.EventRequest
import models.SessionRequest
import app.ads.model.EvtavioAd
import app.ads.model.AdsCheckResponse
import app.ads.model.RedirectTokenResponse
import app.ads.model.EvtavioSession
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface for the ad-serving REST API.
 */
interface AdApi {
    /**
     * This queries available geos by app bundle id.
     */
    @GET("v2/geos")
    suspend fun fetchGeos(
        @Query("bundle_id") bundle_id: String,
        @Header("x-api-key") apiKey: String
    ): Response<AdsCheckResponse>

    /**
     * This posts a SessionRequest and parses the body as an EvtavioSession.
     */
    @POST("v2/sessions")
    suspend fun createSession(
        @Body adRequest: SessionRequest,
        @Header("x-api-key") apiKey: String
    ): Response<EvtavioSession>

    @POST("v2/adRequests")
    suspend fun requestAd(
        @Body adRequest: AdRequest,
        @Header("x-api-key") apiKey: String
    ): Response<EvtavioAd>

    /**
     * The ad id fills the {id} path segment, and the response body is left untyped as Any.
     */
    @POST("v2/ads/{id}/events")
    suspend fun trackEvent(
        @Path("id") id: String,
        @Body eventRequest: EventRequest,
        @Header("x-api-key") apiKey: String
    ): Response<Any>

    /**
     * This uses the same ad id path to fetch a token for the clickthrough redirect.
     */
    @GET("v2/ads/{id}/clickthrough/redirect-token")
    suspend fun fetchRedirectToken(
        @Path("id") id: String,
        @Header("x-api-key") apiKey: String
    ): Response<RedirectTokenResponse>
}
