/*
 * Gson mapping of the redirect_token JSON field; the token defaults to an empty string.
 */
package app.ads.model

import com.google.gson.annotations.SerializedName

data class RedirectTokenResponse(

    @SerializedName("redirect_token") var redirectToken: String = ""

)
