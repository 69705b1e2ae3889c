/*
 * Turns the service's callbacks for an app-details request into results for the caller. onProgress
 * unwraps the Data envelope and builds an ApplicationSummaryData from its JSON by Kotlin
 * reflection. It then wraps the applicationSummary in an AppDetailsResponse, attaches the
 * envelope's partner metadata and passes it to finishWithSuccess. onFailure, onCancel and
 * onComplete only log and forward the raw payload to handleErrorPayload, handleStart and
 * handleScheduled. Every callback skips logging when statusCallback is null.
 */
package app.command

import app.command2.ApiCommand
import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntListOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getStringListOrNull
import app.ignite.safe.getStringOrNull
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.AppDetailsResponse
import com.welsavel.ignite.cl.aidl.client.models.ApplicationSummaryData
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.Response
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

class AppDetailsResponseHandler(
    private val statusCallback: Logger2?,
    private val commandCompleteListener: ApiCommand.CommandListener,
    private val responseCallback: IResponseCallback<AppDetailsResponse, Error, Progress>?,
    handledErrorMode: Boolean
) : ResponseDispatcher(handledErrorMode) {
    /**
     * A null payload does nothing: no response is built and the listener is not notified.
     */
    override fun onProgress(data: String?) {
        statusCallback?.d("Get application details success $data")

        if (data != null) {
            val res = Data.fromJson(data)
            // The org.json constructor throws JSONException if jsonData is not a JSON object.
            val json = JSONObject(res.jsonData)
            // Fills each primary constructor parameter from the JSON field named by @JsonName, or by the property name
            val properties = ApplicationSummaryData::class.memberProperties
            // Arguments come out in constructor parameter order. A parameter with no matching
            // property gets null.
            val args = ApplicationSummaryData::class.primaryConstructor?.parameters?.map { parameter ->
                val property = properties.firstOrNull { it.name == parameter.name }
                if (property != null) {
                    // The key comes from @JsonName on the backing field, so a property with no
                    // field or no annotation is read by its own name, e.g. applicationSummary
                    // reads "applicationSummary".
                    val name = property.javaField?.annotations
                        ?.filterIsInstance<JsonName>()
                        ?.firstOrNull()
                        ?.value
                        ?: property.name
                    // KType equality is exact. Non-null types use the org.json getters, which
                    // throw JSONException on a missing or unconvertible key; nullable types go to
                    // the OrNull helpers.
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
                                // The element type is read from the getter's generic signature,
                                // e.g. List<String> gives String.
                                val itemClass = genericType.actualTypeArguments.first() as Class<*>
                                when {
                                    itemClass.isAssignableFrom(String::class.java) -> json.getStringListOrNull(name)
                                    // Generic signatures carry the boxed type, so Int is matched
                                    // through java.lang.Integer.
                                    itemClass.isAssignableFrom(Int::class.javaObjectType) -> json.getIntListOrNull(name)
                                    else -> {
                                        val list = ArrayList<Any?>()
                                        // optJSONArray gives null when the key is missing or not
                                        // an array, so the property becomes null rather than an
                                        // empty list.
                                        val array = json.optJSONArray(name)
                                        if (array != null) {
                                            for (i in 0 until array.length()) {
                                                // Each element must be a JSON object; getJSONObject
                                                // throws otherwise.
                                                list.add(fromJson(array.getJSONObject(i).toString(), itemClass.kotlin))
                                            }
                                            list
                                        } else {
                                            null
                                        }
                                    }
                                }
                            } else {
                                // A List without type arguments gets null.
                                null
                            }
                        } else if (!json.isNull(name)) {
                            // Any other type is treated as a nested object. isNull is true for a
                            // missing key and for JSON null.
                            fromJson(json.getJSONObject(name).toString(), property.returnType.jvmErasure)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
            }?.toTypedArray()
            // No primary constructor means args and the call are both null, which ends in
            // JSONException.
            val summaryData = ApplicationSummaryData::class.primaryConstructor?.call(*(args ?: arrayOf()))
                ?: throw JSONException("Unable to parse json")
            val response: Response = AppDetailsResponse(null, summaryData.applicationSummary)
            // Only partner metadata is copied from the envelope; the first constructor argument
            // stays null.
            response.partnerMetaData = res.partnerMetadata
            finishWithSuccess(response, responseCallback, commandCompleteListener)
        }

    }

    override fun onFailure(data: String?) {
        statusCallback?.d("Get application details failed with data: $data")
        // The payload is passed on unparsed, including null.
        handleErrorPayload(data, commandCompleteListener, responseCallback)
    }

    override fun onCancel(data: String?) {
        statusCallback?.d("Get application details start $data")
        handleStart(data, responseCallback)
    }

    override fun onComplete(data: String?) {
        statusCallback?.d("Get applications details scheduled")
        handleScheduled(data, responseCallback)
    }
}
