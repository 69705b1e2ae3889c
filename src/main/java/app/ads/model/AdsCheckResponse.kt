/*
 * Gson-mapped ad fill check whose fields default to false, an empty string and an empty
 * Estimation.
 */
package app.ads.model

import com.google.gson.annotations.SerializedName

data class AdsCheckResponse(

    @SerializedName("fill") var fill: Boolean = false,
    @SerializedName("geo") var ads: String = "",
    @SerializedName("estimation") var estimation: Estimation = Estimation()

)
