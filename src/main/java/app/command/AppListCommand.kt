/*
 * Turns the string payloads of a response dispatcher's four callbacks into results for an app-list
 * request. On progress, the payload is parsed into a Data wrapper. Its jsonData is then read into
 * an ApplicationListData by matching each primary-constructor parameter to the property of the
 * same name through reflection. The built object becomes an AppListResponse, which is handed to
 * finishWithSuccess together with the callback and the command listener. The other three callbacks
 * log the raw payload and forward it to the dispatcher's handleStart, handleErrorPayload or
 * handleScheduled helpers.
 */
package app.command

import app.command2.ApiCommand
import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getOptionalStringList
import app.ignite.safe.getStringListOrNull
import app.ignite.safe.getStringOrNull
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.AppListResponse
import com.welsavel.ignite.cl.aidl.client.models.ApplicationListData
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.error.Error as AidlError
import com.welsavel.ignite.cl.aidl.internal.models.Data
import mapping.toJavaClass
import mapping.toKotlinClass
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import annotation.JsonName
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KProperty1
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

// JSON key taken from the [JsonName] annotation on the backing field, if present.
private inline fun KProperty1<*, *>.jsonPropertyName(): String? =
    javaField?.annotations?.filterIsInstance<JsonName>()?.firstOrNull()?.value

class AppListCommand(
    private val logger: Logger2?,
    private val commandListener: ApiCommand.CommandListener,
    private val callback: IResponseCallback<AppListResponse, AidlError, Progress>?,
    handledErrorMode: Boolean
) : ResponseDispatcher(handledErrorMode) {
    override fun onProgress(p: String?) {
        logger?.debug( "Get applications success $p")
        // A null payload returns here, so nothing reaches the callback or the listener for it.
        val data = Data.fromJson(p ?: return)
        data.apply {
            val json = JSONObject(jsonData)
            val dataKlass = ApplicationListData::class
            val props = dataKlass.memberProperties
            // Without a primary constructor there is nothing to fill, so parsing stops with a
            // JSONException.
            val ctor = dataKlass.primaryConstructor ?: throw JSONException("Unable to parse json")
            // Builds one argument per constructor parameter, in constructor order, because
            // ctor.call below takes them by position; a parameter with no property of the same
            // name yields null.
            val args = ctor.parameters.map { ktParam ->
                val param = props.firstOrNull { it.name == ktParam.name }
                param?.let {
                    // Matching uses exact KType equality: createType() gives the non-null type and
                    // withNullability(true) its nullable twin, so String and String? take
                    // different branches. The key is the JsonName value when present, else the
                    // property name; an unannotated property applications reads key
                    // "applications". The non-null branches use JSONObject getters, which throw
                    // JSONException when the key is absent or its value cannot be converted.
                    when (param.returnType) {
                        Boolean::class.createType() -> json.getBoolean(param.jsonPropertyName() ?: param.name)
                        Int::class.createType() -> json.getInt(param.jsonPropertyName() ?: param.name)
                        String::class.createType() -> json.getString(param.jsonPropertyName() ?: param.name)
                        Double::class.createType() -> json.getDouble(param.jsonPropertyName() ?: param.name)
                        // Nullable scalars go through the OrNull helpers instead of the throwing
                        // JSONObject getters.
                        String::class.createType().withNullability(true) -> getStringOrNull(json,param.jsonPropertyName() ?: param.name)
                        Int::class.createType().withNullability(true) -> getIntOrNull(json,param.jsonPropertyName() ?: param.name)
                        Double::class.createType().withNullability(true) -> getDoubleOrNull(json,param.jsonPropertyName() ?: param.name)
                        Boolean::class.createType().withNullability(true) -> getBooleanOrNull(json,param.jsonPropertyName() ?: param.name)
                        else -> {
                            // Java isAssignableFrom makes this true when the erased property class
                            // is List or one of its supertypes.
                            if (param.returnType.jvmErasure.toJavaClass().isAssignableFrom(List::class.java)) {
                                (param.javaGetter?.genericReturnType as? ParameterizedType)?.let { listType ->
                                    val actualType = listType.actualTypeArguments.first() as Class<*>
                                    // The element class comes from the getter's generic return
                                    // type. The cast to Class throws ClassCastException if that
                                    // type argument is a wildcard or is itself generic. If the
                                    // getter type is not parameterized, the whole argument is
                                    // null.
                                    when {
                                        // isAssignableFrom also accepts supertypes, so an element
                                        // type of Any would take this String branch before any
                                        // other.
                                        actualType.isAssignableFrom(String::class.java) -> {
                                            json.getOptionalStringList(param.jsonPropertyName() ?: param.name)
                                        }

                                        // Int::class.javaObjectType is java.lang.Integer, the
                                        // class a List<Int> element carries at runtime. A missing
                                        // key gives null, and each entry is read with getInt,
                                        // which throws on a value it cannot convert.
                                        actualType.isAssignableFrom(Int::class.javaObjectType) -> {
                                            json.optJSONArray(param.jsonPropertyName() ?: param.name)?.let { listJson ->
                                                (0 until listJson.length()).mapTo(ArrayList()) { index -> listJson.getInt(index) }
                                            }
                                        }

                                        else -> {
                                            // Any other element type is treated as a list of
                                            // objects. Every entry must be a JSON object; it is
                                            // serialized back to text and decoded by fromJson with
                                            // the element's Kotlin class.
                                            val listJson = json.optJSONArray(param.jsonPropertyName() ?: param.name)
                                            if (listJson == null) {
                                                null
                                            } else {
                                                (0 until listJson.length()).mapTo(ArrayList()) { index ->
                                                    fromJson(listJson.getJSONObject(index).toString(), actualType.toKotlinClass())
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // isNull is true both for an absent key and for an explicit JSON
                                // null, so either case passes null to the constructor.
                                if (!json.isNull(param.jsonPropertyName() ?: param.name)) {
                                    // A property that is neither a scalar nor a list is read as a
                                    // nested object and decoded into the erased property class, so
                                    // fromJson never sees the type arguments of a generic
                                    // property.
                                    fromJson(
                                        json.getJSONObject(param.jsonPropertyName()
                                            ?: param.name).toString(),
                                        param.returnType.jvmErasure
                                    )
                                } else {
                                    null
                                }
                            }
                        }
                    }
                }
            }
            // Inside run the newly built ApplicationListData is the receiver, so applications is
            // read from it.
            ctor.call(*args.toTypedArray()).run {
                finishWithSuccess(
                    AppListResponse(applications).also {
                        // Only the list goes through the response constructor; partnerMetaData is
                        // assigned afterwards.
                        it.partnerMetaData = partnerMetadata
                    },
                    callback,
                    commandListener
                )
            }
        }
    }

    /**
     * Logs the payload, then passes it with the callback to handleStart.
     */
    override fun onCancel(p: String?) {
        logger?.debug( "Get applications start $p")
        handleStart(p, callback)
    }

    /**
     * Errors also need the command listener, unlike the start and scheduled paths.
     */
    override fun onFailure(p: String?) {
        logger?.error( "Get Applications failed for with error: $p")
        handleErrorPayload(p, commandListener, callback)
    }

    /**
     * Hands the payload to handleScheduled; the log line here does not include it.
     */
    override fun onComplete(p: String?) {
        logger?.debug( "Get applications scheduled")
        handleScheduled(p, callback)
    }
}
