/*
 * Provides shared helpers for requests: tagging a metadata bundle with an SDK version extra,
 * running actions through runSafely with this request's logger, and checking metadata and
 * connection state before a call. Failed checks go to a callback. JsonErrorParser turns a response
 * string into an Error by reflection. It unwraps the payload with Data.fromJson, matches each
 * primary-constructor parameter to a same-named property, and has readValue pick a JSON getter
 * from that property's type. It then sets the task id and passes the Error to the callback.
 */
package app.request

import android.os.Bundle
import android.util.Log
import app.action.Action
import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getOptionalStringList
import app.ignite.safe.getIntListOrNull
import app.ignite.safe.getStringOrNull
import app.ignite.safe.runSafely
import app.json.JsonName
import app.logging.Logger
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.internal.models.Data
import context.ApiInfo
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KProperty1
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

abstract class BaseRequest(
    val callback: ApiInfo?,
    val logger: Logger?,
) : ClientListener {

    /**
     * Changes the given bundle in place and returns that same bundle, so calls can be chained.
     */
    fun addSdkVersion(metadata: Bundle): Bundle {
        metadata.putString(
            "com.welsavel.ignite.service.extras.SDK_VERSION_NAME",
            "1.1.0"
        )
        return metadata
    }

    /**
     * Passes this request, o and the logger to runSafely along with the command; the returned
     * value comes from runSafely.
     */
    fun <R> runCommand(o: R, command: Action<out R>): R =
        runSafely(this, o, logger, command)

    fun validate(
        isConnected: Boolean,
        metadata: Bundle,
        callback: IResponseCallback<*, Error, *>? = null,
        taskId: String? = null,
        loggerDebugMessage: String = ""
    ): Boolean {
        // The checks run in order, so oversized metadata wins over disconnection: a six-entry
        // bundle while disconnected gives the metadata error. Both errors carry taskId and the
        // bundle's partnerMetadata string.
        val (errorMessage, error) = when {
            metadata.size() > 5 -> "Metadata is not valid" to Error(
                23,
                "Metadata is not valid",
                taskId,
                metadata.getString("partnerMetadata")
            )
            !isConnected -> "Ignite Service is not connected" to Error(
                25,
                "Ignite Service is not connected",
                taskId,
                metadata.getString("partnerMetadata")
            )

            else -> null to null
        }

        // On failure it logs to Logcat, notifies the callback if one was given, and writes the
        // message after loggerDebugMessage to the logger. It then returns false so the caller can
        // stop.
        if (errorMessage != null && error != null) {
            Log.e("[Ignite Services SDK]", errorMessage)
            callback?.onError(error)
            logger?.log("$loggerDebugMessage ${errorMessage}")
            return false
        }

        return true
    }

    interface ResponseListener {
        /**
         * Implementations may throw JSONException on malformed input.
         */
        @Throws(JSONException::class)
        fun onResponse(value: String)
    }

    class JsonErrorParser(val callback: IResponseCallback<*, Error, *>?) :
        ResponseListener {
        override fun onResponse(value: String) {
            val data = Data.fromJson(value)
            val jsonData: JSONObject = JSONObject(data.jsonData)

            // A parameter with no property of the same name gets null as its argument. A missing
            // primary constructor raises JSONException.
            val error: Error =
                Error::class.primaryConstructor?.parameters?.map { param ->
                    Error::class.memberProperties.find { it.name == param.name }?.readValue(
                        jsonData
                    )
                }?.toTypedArray()?.let { args ->
                    Error::class.primaryConstructor?.call(*args)
                } ?: throw JSONException("Unable to parse json")
            // The task id is taken from the Data envelope, not from jsonData, and replaces
            // whatever the constructor set.
            error.apply { taskId = data.taskId }
            callback?.onError(error)
        }

        @Suppress("CyclomaticComplexMethod")
        private fun KProperty1<Error, *>.readValue(json: JSONObject): Any? {
            // The JSON key is the JsonName annotation on the backing field if present, otherwise
            // the property name.
            val key = javaField?.getAnnotation(JsonName::class.java)?.value ?: name

            // Non-null types use strict getters, which throw JSONException when the key is absent.
            // Nullable types use the OrNull helpers instead.
            return when (returnType) {
                Boolean::class.createType() -> json.getBoolean(key)
                Int::class.createType() -> json.getInt(key)
                String::class.createType() -> json.getString(key)
                Double::class.createType() -> json.getDouble(key)

                String::class.createType(nullable = true) -> json.getStringOrNull(key)
                Int::class.createType(nullable = true) -> json.getIntOrNull(key)
                Double::class.createType(nullable = true) -> json.getDoubleOrNull(key)
                Boolean::class.createType(nullable = true) -> json.getBooleanOrNull(key)
                else -> {
                    if (returnType.jvmErasure.java.isAssignableFrom(List::class.java)) {
                        // The element type comes from the getter's generic return type. If that
                        // type is not parameterized, the whole value is null.
                        val type = (javaGetter?.genericReturnType as? ParameterizedType)
                        type?.let { genericType ->
                            val clazz = genericType.actualTypeArguments.firstOrNull() as Class<*>
                            when {
                                clazz.isAssignableFrom(String::class.java) -> json.getOptionalStringList(
                                    key
                                )
                                // Kotlin Int list elements are boxed at runtime, so they are
                                // compared with the Integer class.
                                clazz.isAssignableFrom(Int::class.javaObjectType) -> json.getIntListOrNull(
                                    key
                                )
                                else -> {
                                    // Each array entry is read as an object, turned back into text
                                    // and parsed into the element class. A missing or non-array
                                    // key yields null, not an empty list.
                                    val items = arrayListOf<Any>()
                                    json.optJSONArray(key)?.let { arr ->
                                        val count: Int = arr.length()

                                        repeat(
                                            count
                                        ) { i ->
                                            items.add(
                                                arr.getJSONObject(i).toString()
                                                    .fromJson(clazz.kotlin)
                                            )
                                        }

                                        items
                                    }
                                }
                            }
                        }
                    } else if (!json.isNull(key)) {
                        json.getJSONObject(key).toString().fromJson(returnType.jvmErasure)
                    } else {
                        null
                    }
                }
            }
        }
    }

}
