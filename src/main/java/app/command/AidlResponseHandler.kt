/*
 * Turns JSON strings delivered through AIDL callback hooks into typed objects and forwards them to
 * a response callback and a command-complete listener. Error and progress payloads arrive wrapped
 * in a Data envelope. The envelope's jsonData is rebuilt into a model by reflection, which matches
 * primary-constructor parameters to same-named properties and reads each one from the JSON by the
 * property's declared type. Start and scheduled events carry only a task id and go straight to
 * ResponseDispatcher helpers.
 */
package app.command

import annotations.JsonName
import app.command2.ApiCommand
import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getOptionalStringList
import app.ignite.safe.getStringListOrNull
import app.ignite.safe.getStringOrNull
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.Application
import com.welsavel.ignite.cl.aidl.client.models.PerformActionResponse
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.internal.models.AIDLInstallationError
import com.welsavel.ignite.cl.aidl.internal.models.Data
import logging.Logger
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

/**
 * handledErrorMode is handed only to ResponseDispatcher. The logger and callback may be null:
 * logging is then skipped, and a null callback is passed on to the dispatcher helpers.
 */
class AidlResponseHandler(
    val logger: Logger?,
    val commandCompleteListener: ApiCommand.CommandListener,
    val callback: IResponseCallback<PerformActionResponse, Error, Progress>?,
    handledErrorMode: Boolean
) : ResponseDispatcher(handledErrorMode) {
    override fun onCancel(taskId: String?) {
        logger?.info("Installation started for $taskId")
        // The task id and callback go to handleStart, and a null id is passed through unchanged.
        handleStart(taskId, callback)
    }

    override fun onComplete(taskId: String?) {
        handleScheduled(taskId, callback)
    }

    override fun onInstallFailed(errorMessage: String?) {
        logger?.error("Installation failed for with error: $errorMessage")
        // A null message is ignored, so nothing is parsed or dispatched.
        errorMessage?.let {
            val data = Data.fromJson(it)
            val error = parseObject(data.jsonData, AIDLInstallationError::class)
            // The task id lives in the envelope rather than in jsonData, so it is copied onto the
            // error after the error is constructed.
            error.taskId = data.taskId
            // Both a failure action and a proceed action are supplied, and the handling is left to
            // ResponseDispatcher, which was built with handledErrorMode.
            dispatchError(
                error,
                usualAction = PerformActionFailureAction(this, error),
                handledAction = PerformActionProceedAction(this)
            )
        }
    }


    override fun onProgress(json: String?) {
        logger?.info("Launch successful for $json")
        json?.let {
            val data = Data.fromJson(it)
            val result = parseObject(data.jsonData, Application::class)
            // data.taskId!! throws if the envelope has no task id, so no success is reported in
            // that case. A null json skips reporting entirely.
            finishWithSuccess(
                PerformActionResponse(data.taskId!!, result, data.partnerMetadata),
                callback,
                commandCompleteListener
            )
        }
    }

    // Builds the object through its primary constructor, reading each argument from the JSON
    private fun <T : Any> parseObject(jsonData: String, type: KClass<T>): T {
        val json = JSONObject(jsonData)
        val properties = type.memberProperties
        val constructor = type.primaryConstructor
        return constructor?.let {
            // Arguments stay in constructor order. A parameter with no same-named property gets
            // null, which only works if that parameter accepts null.
            val args = constructor.parameters.map { parameter ->
                properties
                    .find { it.name == parameter.name }
                    ?.let {
                        readValue(json, it)
                    }
            }.toTypedArray()
            it.call(*args)
        } ?: throw JSONException("Unable to parse json")
    }

    private fun readValue(json: JSONObject, it: KProperty1<out Any, *>): Any? {
        // A JsonName annotation on the backing field overrides the JSON key; otherwise the Kotlin
        // property name is used.
        val name = it.javaField?.getAnnotation(JsonName::class.java)?.value ?: it.name
        val type = it.returnType
        return when {
            // Types are compared exactly, so non-null Boolean, Int, String and Double use the
            // throwing getters, where a missing key raises JSONException. The nullable variants
            // below use the OrNull helpers instead.
            type == Boolean::class.createType() -> json.getBoolean(name)
            type == Int::class.createType() -> json.getInt(name)
            type == String::class.createType() -> json.getString(name)
            type == Double::class.createType() -> json.getDouble(name)
            type == String::class.createType(nullable = true) -> json.getStringOrNull(name)
            type == Int::class.createType(nullable = true) -> json.getIntOrNull(name)
            type == Double::class.createType(nullable = true) -> json.getDoubleOrNull(name)
            type == Boolean::class.createType(nullable = true) -> json.getBooleanOrNull(name)
            // This branch is taken when the erased property class is List or a supertype of it.
            // The element class comes from the getter's generic return type, and if that type is
            // not parameterized the value is null.
            type.jvmErasure.java.isAssignableFrom(List::class.java) -> {
                val genericType = (it.javaGetter?.genericReturnType as? ParameterizedType)
                genericType?.let {
                    val itemClazz = genericType.actualTypeArguments.first() as Class<*>
                    when {
                        itemClazz.isAssignableFrom(String::class.java) -> json.getOptionalStringList(
                            name
                        )
                        // Int::class.javaObjectType is Integer, which matches the boxed element
                        // class of a List<Int> property.
                        itemClazz.isAssignableFrom(Int::class.javaObjectType) -> json.optJSONArray(name)
                            ?.let { array -> (0 until array.length()).map { array.getInt(it) } }
                        else -> {
                            // Any other element class is built per array entry by fromJson. A
                            // missing array gives null rather than an empty list.
                            json.optJSONArray(name)?.let { array ->
                                (0 until array.length()).map {
                                    fromJson(
                                        array.getJSONObject(it).toString(),
                                        itemClazz.kotlin
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // isNull is true both for a missing key and for an explicit JSON null, so both cases
            // fall to null. Otherwise the value must be a JSON object, which is parsed as the
            // property's erased class.
            !json.isNull(name) -> {
                fromJson(
                    json.getJSONObject(name).toString(),
                    type.jvmErasure
                )
            }
            else -> null
        }
    }
}
