package factory

import api.ApiConfig
import app.network.AdApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client of the ad API, with JSON bodies through Gson.
 */
object ApiFactory {
    fun createAdApi(config: ApiConfig): AdApi {
        return Retrofit.Builder()
            .baseUrl(config.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AdApi::class.java)
    }
}
