/*
 * Pairs a success flag with a JSON payload; toJSONObject nests them under "s" and "d", logging any
 * put failure and returning whatever was filled.
 */
package co.mellavo.crux_sdk_android.utils

import org.json.JSONObject

data class CruxNativeResponse(
    val s: Boolean = true,
    val d: JSONObject = JSONObject()
) {

    fun toJSONObject(): JSONObject {
        val json = JSONObject()
        try {
            json.put("d", d)
            json.put("s", s)
        } catch (e: Exception) {
            Log.error(msg = "Error in CruxNativeResponse for values : $d", e = e)
        }
        return json
    }

    companion object {
        private var Log = UtilLogger()
    }
}
