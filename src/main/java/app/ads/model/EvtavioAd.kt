/*
 * Gson wrapper for the JSON ad object; ad starts as an empty Ad, not null.
 */
package app.ads.model

import com.google.gson.annotations.SerializedName

data class EvtavioAd(

    @SerializedName("ad") var ad: Ad? = Ad()

)
