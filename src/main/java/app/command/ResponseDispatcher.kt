/*
 * Parses JSON payloads from a callback channel into TaskInfo and Error objects and delivers them
 * to an IResponseCallback on the main thread. handleScheduled, handleErrorPayload and handleStart
 * each build their object by reflection. They walk the primary constructor's parameters, find the
 * property of the same name, read the JSON key named by JsonName or by the property, and choose a
 * getter from the property's declared type. The CallbackHandle.Listener overrides do nothing, so
 * all work happens in the public helpers. Errors go through dispatchError, where handledErrorMode
 * decides whether code 14 reaches the callback or becomes a PERFORM_NEXT status.
 */
package app.command

import app.command2.ApiCommand.CommandListener
import app.command2.ApiCommand.CommandStatus
import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getOptionalStringList
import app.ignite.safe.getIntListOrNull
import app.ignite.safe.getStringOrNull
import app.ignite.safe.runOnMainThread
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.Response
import com.welsavel.ignite.cl.aidl.client.models.TaskInfo
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.internal.models.Data
import context.CallbackHandle
import org.json.JSONException
import org.json.JSONObject
import serialization.JsonName
import java.lang.reflect.ParameterizedType
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

/**
 * handledErrorMode is fixed at construction and read only by dispatchError.
 */
abstract class ResponseDispatcher(val handledErrorMode: Boolean) : CallbackHandle.Listener() {
    /**
     * Progress, failure, cancel and complete messages are ignored here, and a subclass may
     * override them.
     */
    override fun onProgress(message: String?) {
        // no-op
    }
    override fun onFailure(message: String?) {
        // no-op
    }
    override fun onCancel(message: String?) {
        // no-op
    }
    override fun onComplete(message: String?) {
        // no-op
    }

    /**
     * Reports FINISH synchronously on the calling thread, then queues onSuccess for the main
     * thread, so the listener always hears about completion first. With a null callback only the
     * status change happens.
     */
    fun <R : Response, E : Error> finishWithSuccess(response: R, callback: IResponseCallback<R, E, *>?, commandCompleteListener: CommandListener) {
        commandCompleteListener.onStatusChanged(CommandStatus.FINISH)

        runOnMainThread {
            callback?.onSuccess(response)
        }
    }

    /**
     * Takes handledAction only when both conditions hold. For example, with handledErrorMode
     * false, an error of code 14 still runs usualAction, and with it true, code 13 runs
     * usualAction too.
     */
    fun dispatchError(error: Error, usualAction: () -> Unit, handledAction: () -> Unit) {
        if (handledErrorMode && error.code == 14) {
            handledAction()
        } else {
            usualAction()
        }
    }

    /**
     * A null payload returns without touching the callback. A malformed payload makes the
     * JSONObject constructor throw JSONException.
     */
    fun <E : Error> handleScheduled(payload: String?, callback: IResponseCallback<*, E, *>?) {
        if (payload == null) {
            return
        }
        val json = JSONObject(payload)
        val props = TaskInfo::class.memberProperties
        val constr = TaskInfo::class.primaryConstructor
        // Reads each primary constructor argument from the JSON by the matching property's name or JsonName
        val args = constr?.parameters?.map { cp ->
            val prop = props.find { it.name == cp.name }
            // A constructor parameter with no property of the same name gets null as its argument.
            if (prop != null) {
                // The annotation is read from the backing field, so a property without one always
                // falls back to its Kotlin name as the JSON key.
                val jsonName = prop.javaField?.annotations?.filterIsInstance<JsonName>()?.firstOrNull()?.value ?: prop.name
                when {
                    // Non-null types use the strict org.json getters, which throw JSONException
                    // when the key is missing or has the wrong type. The nullable branches below
                    // use the lenient helpers. Types are compared exactly, so a Long or Float
                    // property skips all of these branches.
                    prop.returnType == Boolean::class.createType() -> json.getBoolean(jsonName)
                    prop.returnType == Int::class.createType() -> json.getInt(jsonName)
                    prop.returnType == String::class.createType() -> json.getString(jsonName)
                    prop.returnType == Double::class.createType() -> json.getDouble(jsonName)
                    prop.returnType == String::class.createType().withNullability(true) -> json.getStringOrNull(jsonName)
                    prop.returnType == Int::class.createType().withNullability(true) -> json.getIntOrNull(jsonName)
                    prop.returnType == Double::class.createType().withNullability(true) -> json.getDoubleOrNull(jsonName)
                    prop.returnType == Boolean::class.createType().withNullability(true) -> json.getBooleanOrNull(jsonName)
                    // Matches when the declared class is List or one of its supertypes, because
                    // the check asks whether that class accepts List.
                    prop.returnType.jvmErasure.java.isAssignableFrom(List::class.java) -> {
                        val javaReturnType = prop.javaGetter?.genericReturnType
                        // Without a parameterized Java getter type the element class is unknown,
                        // so the argument becomes null.
                        if (javaReturnType == null || javaReturnType !is ParameterizedType) {
                            null
                        } else {
                            // The first type argument is taken as the element class.
                            val genericCls = (javaReturnType.actualTypeArguments.first() as Class<*>)
                            // String and Int elements have dedicated helpers. Int is matched
                            // against its boxed Integer class, which is how it appears inside a
                            // generic type.
                            if (genericCls.isAssignableFrom(String::class.java)) { json.getOptionalStringList(jsonName)
                            } else if (genericCls.isAssignableFrom(Int::class.javaObjectType)) { json.getIntListOrNull(jsonName)
                            } else {
                                // A missing or non-array key gives null for this argument, and
                                // return@map hands that value straight to the map.
                                val array = json.optJSONArray(jsonName) ?: return@map null
                                // Each element must be a JSONObject, because getJSONObject throws
                                // otherwise. Each one is re-serialized and decoded into the
                                // element class. An empty array yields an empty list, not null.
                                return@map (0 until array.length()).map {
                                    array.getJSONObject(it).toString().fromJson(genericCls.kotlin)
                                }
                            }
                        }
                    }
                    // JSONObject.isNull is true both for a missing key and for an explicit JSON
                    // null, so either case lands in the else branch as null. A present value is
                    // read as a nested object and decoded into the property's class.
                    !json.isNull(jsonName) ->
                        json.getJSONObject(jsonName).toString().fromJson(prop.returnType.jvmErasure)
                    else -> {
                        null
                    }
                }
            } else {
                null
            }
        }
        // Arguments are spread in parameter order. A missing primary constructor leaves info null,
        // which is reported as JSONException.
        val info = constr?.call(*(args?.toTypedArray() ?: arrayOf()))
            ?: throw JSONException("Unable to parse json")
        // Only the callback invocation is posted to the main thread, while parsing stays on the
        // caller's thread.
        runOnMainThread {
            callback?.onScheduled(info)
        }
    }

    /**
     * The payload is an envelope. Data.fromJson extracts jsonData, which holds the error body, and
     * taskId, which is applied after parsing.
     */
    fun handleErrorPayload(payload: String?, commandCompleteListener: CommandListener, callback: IResponseCallback<*, Error, *>?) {
        if (payload == null) {
            return
        }
        val data = Data.fromJson(payload)
        val strData = data.jsonData
        val json = JSONObject(strData)

        // Uses the same reflective mapping as handleScheduled, but against Error's properties and
        // constructor.
        val props = Error::class.memberProperties
        val constr = Error::class.primaryConstructor
        // Reads each primary constructor argument from the JSON by the matching property's name or JsonName
        val args = constr?.parameters?.map { cp ->
            val prop = props.find { it.name == cp.name }
            if (prop != null) {
                val jsonName = prop.javaField?.annotations?.filterIsInstance<JsonName>()?.firstOrNull()?.value ?: prop.name
                when {
                    prop.returnType == Boolean::class.createType() -> json.getBoolean(jsonName)
                    prop.returnType == Int::class.createType() -> json.getInt(jsonName)
                    prop.returnType == String::class.createType() -> json.getString(jsonName)
                    prop.returnType == Double::class.createType() -> json.getDouble(jsonName)
                    prop.returnType == String::class.createType().withNullability(true) -> json.getStringOrNull(jsonName)
                    prop.returnType == Int::class.createType().withNullability(true) -> json.getIntOrNull(jsonName)
                    prop.returnType == Double::class.createType().withNullability(true) -> json.getDoubleOrNull(jsonName)
                    prop.returnType == Boolean::class.createType().withNullability(true) -> json.getBooleanOrNull(jsonName)
                    prop.returnType.jvmErasure.java.isAssignableFrom(List::class.java) -> {
                        val javaReturnType = prop.javaGetter?.genericReturnType
                        if (javaReturnType == null || javaReturnType !is ParameterizedType) {
                            null
                        } else {
                            val genericCls = (javaReturnType.actualTypeArguments.first() as Class<*>)
                            if (genericCls.isAssignableFrom(String::class.java)) { json.getOptionalStringList(jsonName)
                            } else if (genericCls.isAssignableFrom(Int::class.javaObjectType)) { json.getIntListOrNull(jsonName)
                            } else {
                                // Same as the list branch above: a missing array yields null and
                                // an empty array yields an empty list.
                                val array = json.optJSONArray(jsonName) ?: return@map null
                                return@map (0 until array.length()).map {
                                    array.getJSONObject(it).toString().fromJson(genericCls.kotlin)
                                }
                            }
                        }
                    }
                    // A missing key or JSON null gives null, and anything else is decoded as a
                    // nested object.
                    !json.isNull(jsonName) ->
                        json.getJSONObject(jsonName).toString().fromJson(prop.returnType.jvmErasure)
                    else -> {
                        null
                    }
                }
            } else {
                null
            }
        }
        // Construction fails with JSONException when Error has no primary constructor.
        val parsedError = constr?.call(*(args?.toTypedArray() ?: arrayOf()))
            ?: throw JSONException("Unable to parse json")
        // The envelope's taskId overwrites whatever value the error body supplied.
        parsedError.also {
            it.taskId = data.taskId
        }

        // In the usual path an ErrorNotifier is posted to the main thread only when a callback
        // exists, and the listener is not told anything. In the handled path the listener receives
        // PERFORM_NEXT and the callback is never notified.
        dispatchError(parsedError,
            usualAction = {
                callback?.let { callback1 -> runOnMainThread(ErrorNotifier(callback1, parsedError)) }
            },
            handledAction = {
                commandCompleteListener.onStatusChanged(CommandStatus.PERFORM_NEXT)
            }
        )
    }

    /**
     * Parses TaskInfo exactly as handleScheduled does, but reports it through onStart instead of
     * onScheduled.
     */
    fun <E : Error> handleStart(payload: String?, callback: IResponseCallback<*, E, *>?) {
        if (payload == null) {
            return
        }
        val json = JSONObject(payload)
        val props = TaskInfo::class.memberProperties
        val constr = TaskInfo::class.primaryConstructor
        // Reads each primary constructor argument from the JSON by the matching property's name or JsonName
        val args = constr?.parameters?.map { cp ->
            val prop = props.find { it.name == cp.name }
            if (prop != null) {
                val jsonName = prop.javaField?.annotations?.filterIsInstance<JsonName>()?.firstOrNull()?.value ?: prop.name
                when {
                    prop.returnType == Boolean::class.createType() -> json.getBoolean(jsonName)
                    prop.returnType == Int::class.createType() -> json.getInt(jsonName)
                    prop.returnType == String::class.createType() -> json.getString(jsonName)
                    prop.returnType == Double::class.createType() -> json.getDouble(jsonName)
                    prop.returnType == String::class.createType().withNullability(true) -> json.getStringOrNull(jsonName)
                    prop.returnType == Int::class.createType().withNullability(true) -> json.getIntOrNull(jsonName)
                    prop.returnType == Double::class.createType().withNullability(true) -> json.getDoubleOrNull(jsonName)
                    prop.returnType == Boolean::class.createType().withNullability(true) -> json.getBooleanOrNull(jsonName)
                    prop.returnType.jvmErasure.java.isAssignableFrom(List::class.java) -> {
                        val javaReturnType = prop.javaGetter?.genericReturnType
                        if (javaReturnType == null || javaReturnType !is ParameterizedType) {
                            null
                        } else {
                            val genericCls = (javaReturnType.actualTypeArguments.first() as Class<*>)
                            if (genericCls.isAssignableFrom(String::class.java)) { json.getOptionalStringList(jsonName)
                            } else if (genericCls.isAssignableFrom(Int::class.javaObjectType)) { json.getIntListOrNull(jsonName)
                            } else {
                                // A missing or non-array key sets this argument to null without
                                // failing the whole parse.
                                val array = json.optJSONArray(jsonName) ?: return@map null
                                return@map (0 until array.length()).map {
                                    array.getJSONObject(it).toString().fromJson(genericCls.kotlin)
                                }
                            }
                        }
                    }
                    // Any remaining type is decoded from a nested JSON object when the key holds a
                    // non-null value.
                    !json.isNull(jsonName) ->
                        json.getJSONObject(jsonName).toString().fromJson(prop.returnType.jvmErasure)
                    else -> {
                        null
                    }
                }
            } else {
                null
            }
        }
        // The same JSONException covers a missing primary constructor here too.
        val info = constr?.call(*(args?.toTypedArray() ?: arrayOf()))
            ?: throw JSONException("Unable to parse json")

        // onStart is queued on the main thread after parsing finishes, so a parse failure throws
        // before any callback is posted.
        runOnMainThread {
            callback?.onStart(info)
        }
    }
}
