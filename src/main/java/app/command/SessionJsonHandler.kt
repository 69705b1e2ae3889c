/*
 * Turns JSON session and error payloads into typed objects and hands them to listeners. Each
 * handler unwraps the payload with Data.fromJson, reads its jsonData string into a JSONObject, and
 * builds a Session or Error by reflection. parseObject matches primary constructor parameters to
 * properties, parseValue reads each one by its declared Kotlin type, and parseList handles
 * list-typed properties. A delivered session moves the state listener to PERFORM_NEXT, and an
 * error moves it to ERROR.
 */
package app.command

import app.command2.ApiCommand
import app.connection.ConnectionManager
import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getOptionalStringList
import app.ignite.safe.getStringListOrNull
import app.ignite.safe.getStringOrNull
import app.json.JsonName
import app.request.BaseRequest
import com.welsavel.ignite.cl.aidl.client.models.Session
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.internal.models.Data
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

class SessionJsonHandler(
    sessionListener: ConnectionManager.ResultCallback?,
    private val rawListener: BaseRequest.Logger?,
    private val stateListener: ApiCommand.CommandListener?
) : ResponseHandler() {

    // The listener given to the constructor is not kept; it is set through setSessionListener.
    private var sessionListener: ConnectionManager.ResultCallback? = null

    companion object {

        // Builds an instance through the primary constructor, reading each argument from the JSON object.
        private fun <T : Any> parseObject(json: JSONObject, clazz: KClass<T>): T {
            // Constructor parameters are matched to these properties by name.
            val allParameters = clazz.memberProperties
            val constructor = clazz.primaryConstructor ?: throw JSONException("Unable to parse json")
            // A parameter with no property of the same name is passed as null.
            val parameters = constructor.parameters.map { parameter ->
                val property = allParameters.find { it.name == parameter.name }
                if (property != null) {
                    parseValue(json, property)
                } else {
                    null
                }
            }.toTypedArray()
            // Arguments are passed by position, in the constructor's parameter order.
            return constructor.call(*parameters)
        }

        // The JSON key is the field's JsonName value, or else the property name.
        private fun parseValue(json: JSONObject, property: KProperty1<out Any, Any?>): Any? {
            val name = property.javaField?.let {
                it.annotations?.filterIsInstance<JsonName>()?.firstOrNull()?.value
            } ?: property.name
            val type = property.returnType
            // Types are compared exactly, and createType() gives a non-null type, so a property
            // declared Int? matches the nullable branch at 79, not 67. The non-null branches use
            // org.json getters, which throw JSONException when the key is missing.
            return when {
                type == Boolean::class.createType() -> {
                    json.getBoolean(name)
                }
                type == Int::class.createType() -> {
                    json.getInt(name)
                }
                type == String::class.createType() -> {
                    json.getString(name)
                }
                type == Double::class.createType() -> {
                    json.getDouble(name)
                }
                type == String::class.createType().withNullability(true) -> {
                    json.getStringOrNull(name)
                }
                type == Int::class.createType().withNullability(true) -> {
                    json.getIntOrNull(name)
                }
                type == Double::class.createType().withNullability(true) -> {
                    json.getDoubleOrNull(name)
                }
                type == Boolean::class.createType().withNullability(true) -> {
                    json.getBooleanOrNull(name)
                }
                // A List property erases to java.util.List, so List<String> or List<Foo> both
                // reach parseList.
                type.jvmErasure.java.isAssignableFrom(List::class.java) -> {
                    parseList(json, property, name)
                }
                else -> {
                    // isNull is true for an absent key as well as a JSON null, and both yield null
                    // here. Otherwise the nested object is serialized back to a string and parsed
                    // into the property's erased class.
                    if (!json.isNull(name)) {
                        json.getJSONObject(name).toString().fromJson(type.jvmErasure)
                    } else {
                        null
                    }
                }
            }
        }

        // The element type is taken from the getter's generic return type.
        private fun parseList(json: JSONObject, property: KProperty1<out Any, Any?>, name: String): Any? {
            // Returns null when the getter's generic type carries no type arguments, for example
            // when there is no getter.
            val type = property.javaGetter?.genericReturnType as? ParameterizedType ?: return null
            // For List<String> the first argument is String.class, which selects the branch at
            // 106.
            val clazz = type.actualTypeArguments.first() as Class<*>
            return when {
                clazz.isAssignableFrom(String::class.java) -> {
                    json.getOptionalStringList(name)
                }
                clazz.isAssignableFrom(Int::class.javaObjectType) -> {
                    // An absent array gives null, and a non-integer element makes getInt throw.
                    json.optJSONArray(name)?.let { array -> List(array.length()) { i -> array.getInt(i) } }
                }
                else -> {
                    // Each element must be a JSON object. It is re-serialized and parsed into the
                    // element class.
                    json.optJSONArray(name)?.let { array ->
                        return List(array.length()) { i ->
                            array.getJSONObject(i).toString().fromJson(clazz.kotlin)
                        }
                    }
                }
            }
        }

    }

    override fun handleSession(data: String?) {
        // data must not be null, because the !! throws before any parsing. jsonData holds the
        // inner JSON that describes the session.
        val json = JSONObject(Data.fromJson(data!!).jsonData)
        val session = parseObject(json, Session::class)
        sessionListener?.onSession(session)
        // This status change happens even when no session listener is set.
        stateListener?.onStatusChanged(ApiCommand.CommandStatus.PERFORM_NEXT)

    }

    override fun setSessionListener(listener: ConnectionManager.ResultCallback?) {
        this.sessionListener = listener
    }

    override fun handleError(data: String?) {
        // A null payload is ignored completely: nothing is logged and the status does not change.
        if (data == null) return
        // The error is parsed only when a session listener exists. The raw log and ERROR status
        // below happen either way.
        this.sessionListener?.let { listener ->
            val temp = Data.fromJson(data)
            val error = parseObject(JSONObject(temp.jsonData), Error::class)
            // taskId comes from the outer envelope, not from the inner error JSON.
            error.taskId = temp.taskId
            listener.onError(error)
        }
        this.rawListener?.log(data)
        this.stateListener?.onStatusChanged(ApiCommand.CommandStatus.ERROR)
    }

}
