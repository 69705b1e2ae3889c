/*
 * Handles the outcome of a get-task-info request. Failure payloads are logged and passed to the
 * inherited handleErrorPayload. A progress payload is parsed into a TaskInfo by reflection over
 * the TaskInfo primary constructor, with each parameter filled from the JSON by its property's
 * declared type. The TaskInfo is then wrapped in a TaskInfoResponse and passed to
 * finishWithSuccess together with the callback and the completion listener.
 */
package app.command

import app.command2.ApiCommand
import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getOptionalStringList
import app.ignite.safe.getIntListOrNull
import app.ignite.safe.getStringOrNull
import app.json.JsonName
import app.logging.Logger
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.TaskInfo
import com.welsavel.ignite.cl.aidl.client.models.TaskInfoResponse
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import java.lang.reflect.ParameterizedType
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses a task info JSON payload into a [TaskInfoResponse] and passes it to the callback.
 */
class TaskInfoCallback(
    val logger: Logger?,
    val commandCompleteListener: ApiCommand.CommandListener,
    val callback: IResponseCallback<TaskInfoResponse, Error, Progress>?,
    handledErrorMode: Boolean
) : ResponseDispatcher<TaskInfoResponse>(handledErrorMode) {

    override fun onFailure(data: String?) {
        logger?.d("Get task info failed with data: $data")
        handleErrorPayload(data, commandCompleteListener, callback)
    }

    override fun onProgress(data: String?) {
        logger?.d("Get task info success $data")
        // A null payload skips finishWithSuccess entirely, so neither the callback nor the
        // listener is notified.
        if (data != null) {
            val jsonObject = JSONObject(data)
            val kClass = TaskInfo::class
            val properties = kClass.memberProperties
            // Without a primary constructor there is no parameter list to fill, so parsing stops
            // with JSONException.
            val constructor = kClass.primaryConstructor ?: throw JSONException("Unable to parse json")
            // Arguments are built in constructor-parameter order, and a parameter with no property
            // of the same name gets null.
            val args = constructor.parameters.map { argument ->
                val property = properties.find { property ->
                    property.name == argument.name
                } ?: return@map null
                // JsonName is looked up on the backing field, so a property without one falls back
                // to its own name; a property annotated JsonName("x") is read from key "x".
                val annotation = property.javaField
                    ?.annotations
                    ?.filterIsInstance<JsonName>()
                    ?.firstOrNull()
                val name = annotation?.value ?: property.name
                // Types are compared exactly, nullability included: Int takes getInt, which throws
                // JSONException when the key is absent, while Int? goes to getIntOrNull.
                when (property.returnType) {
                    Boolean::class.createType() -> jsonObject.getBoolean(name)
                    Int::class.createType() -> jsonObject.getInt(name)
                    String::class.createType() -> jsonObject.getString(name)
                    Double::class.createType() -> jsonObject.getDouble(name)
                    String::class.createType().withNullability(true) -> jsonObject.getStringOrNull(name)
                    Int::class.createType().withNullability(true) -> jsonObject.getIntOrNull(name)
                    Double::class.createType().withNullability(true) -> jsonObject.getDoubleOrNull(name)
                    Boolean::class.createType().withNullability(true) -> jsonObject.getBooleanOrNull(name)
                    else -> {
                        // Any type not matched above lands here, and a List property needs its
                        // element type from the getter's generic signature, because jvmErasure
                        // yields only List.
                        if (property.returnType.jvmErasure.java
                                .isAssignableFrom(List::class.java)
                        ) {
                            val type = property.javaGetter?.genericReturnType
                            if (type is ParameterizedType) {
                                // Only the first type argument is used; for List<Int> it is
                                // java.lang.Integer, which is why the Int check uses
                                // javaObjectType.
                                val subType = type.actualTypeArguments.first() as Class<*>
                                when {
                                    subType.isAssignableFrom(String::class.java) -> {
                                        jsonObject.getOptionalStringList(name)
                                    }
                                    subType.isAssignableFrom(Int::class.javaObjectType) -> {
                                        jsonObject.getIntListOrNull(name)
                                    }
                                    else -> {
                                        // For other element types, each array entry is
                                        // re-serialized and handed to fromJson with the element
                                        // class; optJSONArray gives null for a missing or
                                        // non-array key.
                                        val array = jsonObject.optJSONArray(name)
                                        if (array != null) {
                                            List(array.length()) {
                                                fromJson<Any>(
                                                    array.getJSONObject(it).toString(),
                                                    subType.kotlin
                                                )
                                            }
                                        } else {
                                            null
                                        }
                                    }
                                }
                            } else {
                                null
                            }
                        } else {
                            // isNull holds for both an absent key and a JSON null; otherwise the
                            // value must be a JSON object, which fromJson converts into the
                            // property's class.
                            if (!jsonObject.isNull(name)) {
                                fromJson<Any>(
                                    jsonObject.getJSONObject(name).toString(),
                                    property.returnType.jvmErasure
                                )
                            } else {
                                null
                            }
                        }
                    }
                }
            }.toTypedArray()
            // The arguments are spread positionally, so their order must match the constructor's
            // parameters.
            val taskInfo = constructor.call(*args)
            finishWithSuccess(
                response = TaskInfoResponse(
                    taskInfo = taskInfo,
                    taskId = taskInfo.taskId,
                    partnerMetadata = taskInfo.partnerMetadata
                ),
                callback = callback,
                commandCompleteListener = commandCompleteListener
            )
        }
    }
}
