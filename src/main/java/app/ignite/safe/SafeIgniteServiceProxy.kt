/*
 * Forwards each call of the ApiInfo interface to the wrapped remote only when the remote binder
 * answers a ping. When the ping fails, the call is skipped: if the caller passed a callback, it
 * receives an error with code 25, serialized to JSON; otherwise the failure is only logged. Most
 * forwarding methods first write this client's package name into the caller's extras Bundle under
 * "hostContextPackageName", so the caller's Bundle itself is changed.
 */
package app.ignite.safe

import android.os.Bundle
import android.util.Log
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import context.ApiInfo
import context.CallbackHandle
import org.json.JSONArray
import org.json.JSONObject
import json.JsonName
import java.lang.reflect.ParameterizedType
import kotlin.reflect.full.createType
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

class SafeIgniteServiceProxy (private val remote: ApiInfo) : ApiInfo.ServiceApiStub() {
    /**
     * Returns the action's result when pingBinder is true, and null otherwise, whether or not a
     * callback was notified, so callers cannot tell a disconnected remote from an action that
     * returned null.
     */
    private fun <R> runIfConnected(callback: CallbackHandle?, action: () -> R?): R? {
        return if (remote.asBinder().pingBinder()) {
            action()
        } else {
            callback?.let { handle ->
                val error = Error(25, "Ignite Service is not connected", null, null)
                // Serializes the error's properties, using the JsonName annotation for the key when present
                val jsonObject = JSONObject()
                // Walks Error's declared properties by reflection and fills one JSONObject with
                // them.
                for (property in Error::class.declaredMemberProperties) {
                    var value = property.call(error)
                    val name = property.javaField?.annotations?.filterIsInstance<JsonName>()?.firstOrNull()?.value
                        ?: property.name
                    val returnType = property.returnType
                    // Properties typed Boolean, Int, String or Double, nullable or not, skip this
                    // block and are stored as their raw values.
                    if (returnType != Boolean::class.createType()
                        && returnType != Int::class.createType()
                        && returnType != String::class.createType()
                        && returnType != Double::class.createType()
                        && returnType != Boolean::class.createType().withNullability(true)
                        && returnType != String::class.createType().withNullability(true)
                        && returnType != Int::class.createType().withNullability(true)
                        && returnType != Double::class.createType().withNullability(true)
                    ) {
                        // Types that are not lists are encoded by JsonCodec using the erased
                        // class; a null value becomes JSONObject.NULL, so the key is still
                        // written.
                        if (!property.returnType.jvmErasure.java.isAssignableFrom(List::class.java)) {
                            jsonObject.put(
                                name,
                                if (value == null) JSONObject.NULL
                                else JsonCodec.toJsonValue(value, property.returnType.jvmErasure)
                            )
                            continue
                        }
                        val genericType = property.javaGetter?.genericReturnType
                        // A list whose getter gives no parameterized generic type is skipped, so
                        // its key is left out of the JSON.
                        if (genericType !is ParameterizedType) {
                            continue
                        }
                        // Uses the first type argument as the element class; the cast assumes it
                        // is a plain class rather than a wildcard or another parameterized type.
                        val itemClass = genericType.actualTypeArguments.first() as Class<*>
                        // Elements that are String or Int go into the JSONArray unchanged; any
                        // other element is encoded by JsonCodec, and each null element becomes
                        // JSONObject.NULL. For example, ["a", "b"] stays ["a","b"].
                        value = if (!itemClass.isAssignableFrom(String::class.java) && !itemClass.isAssignableFrom(Int::class.javaObjectType)) {
                            JSONArray((value as List<*>).map { e -> e?.let { JsonCodec.toJsonValue(it, itemClass.kotlin) } ?: JSONObject.NULL })
                        } else {
                            (value as List<*>?)?.let { JSONArray(it) }
                        }
                    }
                    // With org.json, putting a null value removes the key, so a null String
                    // property such as the error's third field does not appear in the output.
                    jsonObject.put(name, value)
                }
                val json = jsonObject.toString()
                // Delivers the error as {"data": {...}}, with the serialized Error nested under
                // "data".
                handle.onResult("{\"data\": $json}")
            } ?: run {
                Log.e("[IgniteServiceAPISafe]", "Remote Service not connected")
            }
            null
        }
    }

    /**
     * Passes no callback, so a disconnected remote is only logged, and the fixed message is
     * returned in place of a version.
     */
    override fun version(): String {
        val result = runIfConnected(null) {
            remote.version()
        }
        return result ?: "Remote Service not connected"
    }

    override fun queryWithCallback(name: String?, extras: Bundle?, callback: CallbackHandle?) {
        runIfConnected(callback) {
            // The package name is added only when extras is non-null; a null Bundle is forwarded
            // unchanged.
            extras?.putString("hostContextPackageName", IgniteClient.packageName)
            remote.queryWithCallback(name, extras, callback)
        }
    }

    override fun requestWithDetail(name: String?, detail: String?, extras: Bundle?, callback: CallbackHandle?) {
        runIfConnected(callback) {
            extras?.putString("hostContextPackageName", IgniteClient.packageName)
            remote.requestWithDetail(name, detail, extras, callback)
        }
    }

    override fun requestData(name: String?, extras: Bundle?, callback: CallbackHandle?) {
        runIfConnected(callback) {
            extras?.putString("hostContextPackageName", IgniteClient.packageName)
            remote.requestData(name, extras, callback)
        }
    }

    override fun sendWithExtras(name: String?, extras: Bundle?, params: Bundle?, callback: CallbackHandle?) {
        runIfConnected(callback) {
            extras?.putString("hostContextPackageName", IgniteClient.packageName)
            remote.sendWithExtras(name, extras, params, callback)
        }
    }

    override fun requestPair(extras: Bundle?, params: Bundle?, callback: CallbackHandle?) {
        runIfConnected(callback) {
            extras?.putString("hostContextPackageName", IgniteClient.packageName)
            remote.requestPair(extras, params, callback)
        }
    }

    override fun requestPairAlt(extras: Bundle?, params: Bundle?, callback: CallbackHandle?) {
        runIfConnected(callback) {
            extras?.putString("hostContextPackageName", IgniteClient.packageName)
            remote.requestPairAlt(extras, params, callback)
        }
    }

    /**
     * This is the only forwarding method with a callback that does not add the package name to
     * extras.
     */
    override fun sendAction(name: String?, actionType: String, extras: Bundle?, callback: CallbackHandle?) {
        runIfConnected(callback) {
            remote.sendAction(name, actionType, extras, callback)
        }
    }

    override fun requestBundles(name: String?, bundleName: Bundle?, intExtra: Bundle?, callback: CallbackHandle?) {
        runIfConnected(callback) {
            // Here the package name goes into bundleName, not into intExtra.
            bundleName?.putString("hostContextPackageName", IgniteClient.packageName)
            remote.requestBundles(name, bundleName, intExtra, callback)
        }
    }

    /**
     * Passes no callback, so when the remote is disconnected this call is silently dropped apart
     * from the log entry.
     */
    override fun dispatchIntString(intExtra: Int, strExtra: String?) {
        runIfConnected(null) {
            remote.dispatchIntString(intExtra, strExtra)
        }
    }

    companion object
}
