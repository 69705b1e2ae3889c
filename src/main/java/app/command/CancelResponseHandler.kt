/*
 * Handles the service's failure callback for a cancel command; only onFailure is overridden here.
 * It unwraps the Data envelope and rebuilds an Error from its JSON by the same reflective field
 * mapping used for other responses. It then stamps the envelope's taskId on it, logs its message
 * and hands it to dispatchError tagged AdRenderer.CANCEL. The block passed along moves the command
 * listener to PERFORM_NEXT.
 */
package app.command

import android.util.Log
import app.command2.ApiCommand
import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntListOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getStringListOrNull
import app.ignite.safe.getStringOrNull
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.internal.models.Data
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import v.JsonName
import java.lang.reflect.ParameterizedType
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

class CancelResponseHandler(
    private val statusCallback: Logger2?,
    private val commandCompleteListener: ApiCommand.CommandListener,
    handledErrorMode: Boolean
) : ResponseDispatcher(handledErrorMode) {
    override fun onFailure(data: String?) {
        statusCallback?.d("Cancellation failed with error: $data")
        // A null payload is ignored, so no error is dispatched and the listener is never advanced.
        if (data != null) {
            val res = Data.fromJson(data)
            val json = JSONObject(res.jsonData)
            // Fills each primary constructor parameter from the JSON field named by @JsonName, or by the property name
            val properties = Error::class.memberProperties
            val args = Error::class.primaryConstructor?.parameters?.map { parameter ->
                val property = properties.firstOrNull { it.name == parameter.name }
                if (property != null) {
                    // A field annotated @JsonName("code") reads key "code"; unannotated properties
                    // use their own name.
                    val name = property.javaField?.annotations
                        ?.filterIsInstance<JsonName>()
                        ?.firstOrNull()
                        ?.value
                        ?: property.name
                    // Required primitives and strings throw JSONException if their key is absent;
                    // nullable ones go to the OrNull helpers.
                    when (property.returnType) {
                        Boolean::class.createType() -> json.getBoolean(name)
                        Int::class.createType() -> json.getInt(name)
                        String::class.createType() -> json.getString(name)
                        Double::class.createType() -> json.getDouble(name)
                        String::class.createType().withNullability(true) -> json.getStringOrNull(name)
                        Int::class.createType().withNullability(true) -> json.getIntOrNull(name)
                        Double::class.createType().withNullability(true) -> json.getDoubleOrNull(name)
                        Boolean::class.createType().withNullability(true) -> json.getBooleanOrNull(name)
                        else -> if (property.returnType.jvmErasure.java.isAssignableFrom(List::class.java)) {
                            val genericType = property.javaGetter?.genericReturnType
                            if (genericType is ParameterizedType) {
                                // The item class comes from the getter's generic return type, e.g.
                                // List<Int> yields java.lang.Integer.
                                val itemClass = genericType.actualTypeArguments.first() as Class<*>
                                when {
                                    itemClass.isAssignableFrom(String::class.java) -> json.getStringListOrNull(name)
                                    itemClass.isAssignableFrom(Int::class.javaObjectType) -> json.getIntListOrNull(name)
                                    else -> {
                                        val list = ArrayList<Any?>()
                                        // A missing or non-array key leaves the property null.
                                        val array = json.optJSONArray(name)
                                        if (array != null) {
                                            for (i in 0 until array.length()) {
                                                list.add(fromJson(array.getJSONObject(i).toString(), itemClass.kotlin))
                                            }
                                            list
                                        } else {
                                            null
                                        }
                                    }
                                }
                            } else {
                                null
                            }
                        } else if (!json.isNull(name)) {
                            // Nested objects are parsed recursively by fromJson against the
                            // property's erased class; missing or JSON-null keys give null.
                            fromJson(json.getJSONObject(name).toString(), property.returnType.jvmErasure)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
            }?.toTypedArray()
            // Without a primary constructor the call yields null and JSONException is thrown.
            val error = Error::class.primaryConstructor?.call(*(args ?: arrayOf()))
                ?: throw JSONException("Unable to parse json")
            // taskId is set after construction because it comes from the envelope, not from
            // jsonData.
            error.taskId = res.taskId
            // toString makes a null message log as "null".
            Log.e("[Ignite Svc Cxn API]", error.message.toString())
            // dispatchError decides when the trailing block runs; the block only sets the listener
            // to PERFORM_NEXT.
            dispatchError(error, AdRenderer.CANCEL){
                commandCompleteListener.onStatusChanged(ApiCommand.CommandStatus.PERFORM_NEXT)
            }
        }
    }

}
