/*
 * Gson-mapped revenue and CPM estimate with a currency string; every field is nullable.
 */
package app.ads.model

import com.google.gson.annotations.SerializedName

data class Estimation (

    @SerializedName("revenue") var estimatedRevenue: Float? = null,
    @SerializedName("cpm") var estimatedCpm: Float? = null,
    @SerializedName("currency") var currency: String? = null

)
