/*
 * Adapts the IIgniteService interface onto an IgniteService connection, forwarding connection,
 * install, application-listing, inventory, action and task calls. Every install overload first
 * serialises its RequestConfig to JSON by reflection and stores it in the metadata Bundle under
 * "requestConfig". Overloads without an action Bundle go through the gateway helpers, and those
 * with one call the connection directly. version() works in the other direction: it unwraps a Data
 * envelope and rebuilds a Version, or an Error, through construct, readProperty and readList.
 * These map constructor parameters to JSON keys using JsonName annotations or property names.
 */
package context

import android.os.Bundle
import android.util.Log
import app.ignite.safe.IgniteService
import gateway.getBooleanOrNull
import gateway.getDoubleOrNull
import gateway.getIntOrNull
import gateway.getOptionalStringList
import gateway.getIntListOrNull
import gateway.getStringOrNull
import gateway.fromJson
import gateway.toJson
import gateway.installApplicationList
import gateway.requestApplicationDetails
import gateway.requestApplications
import com.welsavel.ignite.cl.aidl.IIgniteService
import com.welsavel.ignite.cl.aidl.client.callbacks.IConnectionCallback
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.common.RequestConfig
import com.welsavel.ignite.cl.aidl.client.models.AppDetailsResponse
import com.welsavel.ignite.cl.aidl.client.models.AppListResponse
import com.welsavel.ignite.cl.aidl.client.models.AppsPackagesResponse
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse
import com.welsavel.ignite.cl.aidl.client.models.PerformActionResponse
import com.welsavel.ignite.cl.aidl.client.models.Progress
import com.welsavel.ignite.cl.aidl.client.models.TaskInfoResponse
import com.welsavel.ignite.cl.aidl.client.models.Version
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError
import com.welsavel.ignite.cl.aidl.exceptions.IgniteServiceSdkException
import com.welsavel.ignite.cl.aidl.internal.models.Data
import serialization.JsonName
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.createType
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure
import org.json.JSONException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state besides connection, and connection status is read from it on every isConnected or
 * version call rather than cached here.
 */
class IgniteServiceClient(
    @JvmField val connection: IgniteService
) : IIgniteService {

    override fun install(callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
                         metadata: Bundle,
                         data: Array<out String>,
                         config: RequestConfig)
    {
        // The caller's Bundle is modified in place, so any "requestConfig" entry it already holds
        // is overwritten and the caller sees the added key afterwards.
        metadata.putString("requestConfig", requestConfigJson(config))
        installApplicationList(
            connection,
            data.toList(),
            callback,
            metadata
        )
    }

    override fun connect(callback: IConnectionCallback) {
        connection.connect(callback)
    }

    override fun disconnect(callback: IConnectionCallback?) {
        connection.disconnect(callback)
    }

    override fun install(data: Array<out String>, config: RequestConfig) {
        // This overload takes no metadata, so a fresh Bundle is built that carries only the
        // serialised config.
        val metadata = Bundle()
        metadata.putString("requestConfig", requestConfigJson(config))
        installApplicationList(connection, data.toList(), metadata = metadata)
    }

    override fun install(data: String, config: RequestConfig) {
        val metadata = Bundle()
        metadata.putString("requestConfig", requestConfigJson(config))
        installApplicationList(connection, listOf(data), metadata = metadata)
    }

    override fun install(
        data: String,
        callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        config: RequestConfig
    ){
        val metadata = Bundle()
        metadata.putString("requestConfig", requestConfigJson(config))
        installApplicationList(connection, listOf(data), callback, metadata)
    }

    override fun install(
       data: String,
       callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
       metadata: Bundle,
       config: RequestConfig
    ){
        metadata.putString("requestConfig", requestConfigJson(config))
        installApplicationList(connection, listOf(data), callback, metadata)
    }

    override fun install(
        data: String,
        callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        metadata: Bundle,
        action: Bundle,
        config: RequestConfig
    ){
        metadata.putString("requestConfig", requestConfigJson(config))
        // When an action Bundle is supplied, the gateway helper is bypassed and the single package
        // string is wrapped in a one-element list for the connection.
        connection.installApplications(listOf(data), callback, metadata, action)
    }

    override fun install(
        callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
        data: Array<out String>,
        config: RequestConfig
    ){
        val metadata = Bundle()
        metadata.putString("requestConfig", requestConfigJson(config))
        installApplicationList(connection, data.toList(), callback, metadata)
    }

    override fun install(callback: IResponseCallback<InstallationResponse, InstallationError, InstallationProgress>?,
                         metadata: Bundle,
                         action: Bundle,
                         data: Array<out String>,
                         config: RequestConfig){
        metadata.putString("requestConfig", requestConfigJson(config))
        // Same split as the single-string overloads: an action Bundle means the connection's
        // installApplications is called directly.
        connection.installApplications(data.toList(), callback, metadata, action)
    }

    override fun getApplicationDetails(
        data: String,
        callback: IResponseCallback<AppDetailsResponse, Error, Progress>?
    ) {
        requestApplicationDetails(connection, data, callback)
    }

    override fun getApplicationDetails(
        data: String,
        callback: IResponseCallback<AppDetailsResponse, Error, Progress>?,
        metadata: Bundle
    ) {
        requestApplicationDetails(connection, data, callback, metadata)
    }

    override fun getApplicationDetails(
        data: String,
        callback: IResponseCallback<AppDetailsResponse, Error, Progress>?,
        metadata: Bundle,
        action: Bundle
    ) {
        // Only this overload, which has an action Bundle, calls the connection directly; the other
        // two go through requestApplicationDetails.
        connection.getApplicationDetails(data, callback, metadata, action)
    }

    override fun getApplications(callback: IResponseCallback<AppListResponse, Error, Progress>?) {
        requestApplications(connection, callback)
    }

    override fun getApplications(
        callback: IResponseCallback<AppListResponse, Error, Progress>?,
        metadata: Bundle
    ) {
        requestApplications(connection, callback, metadata)
    }

    override fun getApplications(
       callback: IResponseCallback<AppListResponse, Error, Progress>?,
       metadata: Bundle,
       action: Bundle
    ) {
        // Only this overload, which has an action Bundle, reaches the connection directly; the
        // other two use requestApplications.
        connection.getApplications(callback, metadata, action)
    }

    override fun getInventory(
        callback: IResponseCallback<AppsPackagesResponse, Error, Progress>?,
        metadata: Bundle,
        action: Bundle
    ) {
        connection.getInventory(callback, metadata, action)
    }

    override fun performAction(
      packageName: String,
      actionType: String,
      metadata: Bundle,
      callback: IResponseCallback<PerformActionResponse, Error, Progress>?
    ) {
        connection.performAction(packageName,actionType,metadata,callback)
    }

    override fun getTaskInfo(
        taskId: String,
        callback: IResponseCallback<TaskInfoResponse, Error, Progress>?,
        metadata: Bundle
    ) {
        // The connection takes metadata before callback, the reverse of this method's parameter
        // order.
        connection.getTaskInfo(taskId, metadata, callback)
    }

    override fun cancelTask(taskId: String, metadata: Bundle) {
        connection.uninstall(taskId, metadata)
    }

    override fun isConnected(): Boolean {
        return connection.isConnected
    }

    /**
     * Builds a JSON object with one key per property of the given config, choosing the encoding by
     * the property's declared Kotlin type, and returns its text form.
     */
    private fun requestConfigJson(requestConfig: RequestConfig): String {
        val jsonRequestConfig = JSONObject()
        // declaredMemberProperties lists only properties declared in RequestConfig itself, so
        // inherited properties are not written.
        RequestConfig::class.declaredMemberProperties.forEach { prop ->
            val value = prop.call(requestConfig)
            // The key comes from a JsonName annotation on the backing field if there is one,
            // otherwise the Kotlin name; a property annotated JsonName("timeout") holding 30
            // yields "timeout":30.
            val propName = (prop.javaField?.annotations?.filterIsInstance(JsonName::class.java)?.firstOrNull())?.let {
                (it as JsonName).value
            } ?: prop.name
            // Types are matched exactly, so scalars such as Long or Float fall through to the else
            // branch and are handled as lists or objects.
            when (prop.returnType) {
                Boolean::class.createType(),
                Int::class.createType(),
                String::class.createType(),
                Double::class.createType(),
                Boolean::class.createType().withNullability(true),
                String::class.createType().withNullability(true),
                Int::class.createType().withNullability(true),
                Double::class.createType().withNullability(true)
                -> {
                    // org.json removes the mapping when put is given null, so a nullable scalar
                    // that is null is left out of the output rather than written as JSON null.
                    jsonRequestConfig.put(propName, value)
                }
                else -> {
                    // isAssignableFrom(List) is true when the erased class is List or one of its
                    // supertypes, such as Collection.
                    if (prop.returnType.jvmErasure.java.isAssignableFrom(List::class.java)) {
                        val fieldType = prop.javaGetter?.genericReturnType
                        // A list type whose getter carries no type arguments is skipped, and the
                        // property is not written at all.
                        if (fieldType is ParameterizedType) {
                            val argType = fieldType.actualTypeArguments.firstOrNull() as Class<*>
                            // Lists of any other element type must not be null
                            val listValue = if (argType.isAssignableFrom(String::class.java) || argType.isAssignableFrom(Int::class.javaObjectType)) {
                                (value as List<*>?)?.let { JSONArray(it) }
                            } else {
                                // Here the list itself must be non-null; each element is encoded
                                // with toJson, and null elements become JSON null, so listOf(a,
                                // null) becomes [{...}, null].
                                JSONArray((value as List<*>).map { e -> e?.let { toJson(it, argType.kotlin) } ?: JSONObject.NULL })
                            }
                            jsonRequestConfig.put(propName, listValue)
                        }
                    } else {
                        // Unlike null scalars, a null object-typed property is written explicitly
                        // as JSON null.
                        jsonRequestConfig.put(propName, if (value != null) toJson(value, prop.returnType.jvmErasure) else JSONObject.NULL)
                    }
                }
            }
        }
        return jsonRequestConfig.toString()
    }

    override fun version(): Version? {
        // Returns null without contacting the service when the connection reports it is not
        // connected; checkConnected logs the reason.
        if (!checkConnected()) return null

        // If the connection returns no payload, version() returns null as well.
        return connection.version()?.let { aidlDataJson ->
            val data = Data.fromJson(aidlDataJson)
            // A null result from construct and any exception thrown while decoding both lead to
            // the catch block.
            try {
                (construct(JSONObject(data.jsonData), Version::class)
                    ?: throw JSONException("Unable to parse json")) as Version
            } catch (e: Exception) {
                // The service answered with an error instead of a version
                val error = (construct(JSONObject(data.jsonData), Error::class)
                    ?: throw JSONException("Unable to parse json")) as Error

                // An error with code 404 and message "Not found" becomes the message "404 - Not
                // found". If the payload also fails to decode as Error, the JSONException from
                // that attempt propagates instead.
                throw IgniteServiceSdkException("${error.code} - ${error.message}")
            }
        }
    }

    /**
     * Public so callers can test the link themselves; it only logs and returns false, and never
     * throws.
     */
    fun checkConnected() : Boolean {
        val isConnected = connection.isConnected
        if (!isConnected) {
            Log.e("[Ignite Services SDK]", "Ignite Service is not connected")
        }
        return isConnected
    }

    /**
     * Reads one property's value from json for construct, using the same key rule and the same
     * type split as requestConfigJson so the two formats line up.
     */
    private fun readProperty(json: JSONObject, property: KProperty1<*, *>): Any? {
        val jsonPropertyName = (property.javaField?.annotations?.filterIsInstance(JsonName::class.java)?.firstOrNull())?.let {
            (it as JsonName).value
        } ?: property.name

        return when(property.returnType) {
            // The non-null getters throw JSONException when the key is missing or cannot be
            // coerced, which aborts construct.
            Boolean::class.createType() -> json.getBoolean(jsonPropertyName)
            Int::class.createType() -> json.getInt(jsonPropertyName)
            String::class.createType() -> json.getString(jsonPropertyName)
            Double::class.createType() -> json.getDouble(jsonPropertyName)
            // Nullable scalar types are delegated to the gateway OrNull helpers instead of the
            // throwing getters.
            String::class.createType().withNullability(true)-> json.getStringOrNull(jsonPropertyName)
            Int::class.createType().withNullability(true)-> json.getIntOrNull(jsonPropertyName)
            Double::class.createType().withNullability(true)-> json.getDoubleOrNull(jsonPropertyName)
            Boolean::class.createType().withNullability(true)-> json.getBooleanOrNull(jsonPropertyName)
            else -> {
                // List-typed properties, or properties whose type is a supertype of List, are
                // decoded element by element in readList.
                if (property.returnType.jvmErasure.java.isAssignableFrom(List::class.java)) {
                    return readList(json, jsonPropertyName, property)
                } else {
                    // isNull is true both for a missing key and for an explicit JSON null, so both
                    // give null.
                    if (!json.isNull(jsonPropertyName)) {
                        // The value must be a JSON object, because getJSONObject throws otherwise;
                        // it is turned back into text because fromJson takes a string.
                        fromJson(json.getJSONObject(jsonPropertyName).toString(), property.returnType.jvmErasure)
                    } else {
                        null
                    }
                }
            }
        }
    }

    /**
     * Decodes a list property by its first generic type argument and returns null when the
     * getter's type is not parameterised.
     */
    private fun readList(json: JSONObject, jsonPropertyName:String, property: KProperty1<*, *>):Any? {
        val fieldType = property.javaGetter?.genericReturnType
        return if (fieldType is ParameterizedType) {
            val argType = fieldType.actualTypeArguments.firstOrNull() as Class<*>
            if (argType.isAssignableFrom(String::class.java)) {
                return json.getOptionalStringList(jsonPropertyName)
            } else if (argType.isAssignableFrom(Int::class.javaObjectType)){
                return json.getIntListOrNull(jsonPropertyName)
            } else {
                val list = ArrayList<Any?>()
                // optJSONArray yields null for a missing key or a non-array value, and either case
                // makes the whole property null.
                val jsonArray = json.optJSONArray(jsonPropertyName) ?: return null
                for (i in 0 until jsonArray.length()) {
                    // Every element must be a JSON object; a null or scalar element makes
                    // getJSONObject throw.
                    list.add(fromJson(jsonArray.getJSONObject(i).toString(), argType.kotlin))
                }
                return list
            }
        } else {
            null
        }
    }

    /**
     * Rebuilds an instance of klass by reading one JSON value per primary-constructor parameter,
     * and returns null when the class has no primary constructor.
     */
    private fun construct(json: JSONObject, klass: KClass<*>): Any? {
        val properties = klass.memberProperties
        val constructor = klass.primaryConstructor ?: return null
        val values = constructor.parameters.map { param ->
            val property = properties.firstOrNull { it.name == param.name }
            // A parameter with no member property of the same name is passed null.
            if (property == null) {
                null
            } else {
                readProperty(json, property)
            }
        }

        // call passes every parameter positionally, so constructor default values are never used.
        return constructor.call(*values.toTypedArray())
    }

}
