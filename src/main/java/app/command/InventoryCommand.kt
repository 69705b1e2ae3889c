/*
 * Decodes the payloads a response dispatcher delivers for an inventory request. On progress, a
 * Data wrapper is parsed from the payload. Its jsonData is mapped onto ApplicationPackageListData
 * by reflecting over primary-constructor parameters and same-named properties. Only the
 * packageName of each package is kept, in an AppsPackagesResponse passed to finishWithSuccess with
 * the callback and the command listener. Start, error and scheduled payloads are logged and
 * forwarded unchanged to the dispatcher's handleStart, handleErrorPayload and handleScheduled
 * helpers.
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
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.ApplicationPackageListData
import com.welsavel.ignite.cl.aidl.client.models.AppsPackagesResponse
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

class InventoryCommand(
    private val logger: Logger2?,
    private val commandListener: ApiCommand.CommandListener,
    private val callback: IResponseCallback<AppsPackagesResponse, AidlError, Progress>?,
    handledErrorMode: Boolean
) :
    ResponseDispatcher(handledErrorMode) {
    override fun onProgress(p: String?) {
        logger?.debug( "Get inventory succeeded $p")
        // Returning on a null payload means neither success nor error is reported for it.
        val data = Data.fromJson(p ?: return)
        data.apply {
            val json = JSONObject(jsonData)
            val dataKlass = ApplicationPackageListData::class
            val props = dataKlass.memberProperties
            // A class with no primary constructor cannot be filled, so this aborts with a
            // JSONException.
            val ctor = dataKlass.primaryConstructor ?: throw JSONException("Unable to parse json")
            // Arguments are produced in constructor-parameter order for the positional call below.
            // A parameter without a same-named member property contributes null.
            val args = ctor.parameters.map { ktParam ->
                val param = props.firstOrNull { it.name == ktParam.name }
                param?.let {
                    // Each branch compares the full KType, nullability included. Int goes to
                    // json.getInt, which throws if the key is missing, while Int? goes to
                    // getIntOrNull. Keys come from JsonName when annotated, otherwise from the
                    // property name.
                    when (param.returnType) {
                        Boolean::class.createType() -> json.getBoolean(param.jsonPropertyName() ?: param.name)
                        Int::class.createType() -> json.getInt(param.jsonPropertyName() ?: param.name)
                        String::class.createType() -> json.getString(param.jsonPropertyName() ?: param.name)
                        Double::class.createType() -> json.getDouble(param.jsonPropertyName() ?: param.name)
                        String::class.createType().withNullability(true) -> getStringOrNull(json,param.jsonPropertyName() ?: param.name)
                        Int::class.createType().withNullability(true) -> getIntOrNull(json,param.jsonPropertyName() ?: param.name)
                        Double::class.createType().withNullability(true) -> getDoubleOrNull(json,param.jsonPropertyName() ?: param.name)
                        Boolean::class.createType().withNullability(true) -> getBooleanOrNull(json,param.jsonPropertyName() ?: param.name)
                        else -> {
                            // List detection works on the erased class, so the element type is
                            // recovered separately from the getter's generic signature.
                            if (param.returnType.jvmErasure.toJavaClass().isAssignableFrom(List::class.java)) {
                                (param.javaGetter?.genericReturnType as? ParameterizedType)?.let { listType ->
                                    val actualType = listType.actualTypeArguments.first() as Class<*>
                                    // Branch order matters because isAssignableFrom also matches
                                    // supertypes: an Object element type lands in the String
                                    // branch.
                                    when {
                                        actualType.isAssignableFrom(String::class.java) -> {
                                            json.getOptionalStringList(param.jsonPropertyName() ?: param.name)
                                        }

                                        // java.lang.Integer elements are read through the
                                        // getIntListOrNull helper.
                                        actualType.isAssignableFrom(Int::class.javaObjectType) -> {
                                            json.getIntListOrNull(param.jsonPropertyName() ?: param.name)
                                        }

                                        else -> {
                                            // An absent or non-array key yields null. Otherwise
                                            // each entry must be a JSON object, which is
                                            // re-serialized and decoded by fromJson into the
                                            // element's Kotlin class.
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
                                // Both a missing key and a JSON null give null here; anything else
                                // must be a JSON object, or getJSONObject throws.
                                if (!json.isNull(param.jsonPropertyName() ?: param.name)) {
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
            (ctor.call(*args.toTypedArray()) as ApplicationPackageListData)
                .packages
                .map { it.packageName }
                .let {
                    // The packages are reduced to their packageName values, so two packages named
                    // a and b produce [a, b]. A null taskId becomes an empty string.
                    finishWithSuccess(
                        AppsPackagesResponse(successPackages = it, taskId ?: "", partnerMetadata),
                        callback,
                        commandListener
                    )
                }
        }
    }

    /**
     * Logs the payload, then lets handleStart act on it with the callback.
     */
    override fun onCancel(p: String?) {
        logger?.debug( "Get inventory started $p")
        handleStart(p, callback)
    }

    /**
     * Error payloads go to handleErrorPayload, which also receives the command listener.
     */
    override fun onFailure(p: String?) {
        logger?.debug( "Get inventory error $p")
        handleErrorPayload(p, commandListener, callback)
    }

    /**
     * Forwards the payload and callback to handleScheduled.
     */
    override fun onComplete(p: String?) {
        logger?.debug( "Get inventory scheduled $p")
        handleScheduled(p, callback)
    }
}
