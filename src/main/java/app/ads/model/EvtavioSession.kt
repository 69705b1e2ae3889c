/*
 * Gson-mapped session holding only an id, which defaults to an empty string.
 */
package app.ads.model

import com.google.gson.annotations.SerializedName

data class EvtavioSession(

    @SerializedName("id") var id: String = ""

)
