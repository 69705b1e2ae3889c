/*
 * Turns raw string messages into Error and Session objects and forwards them to the stored result
 * callback. Each message is first decoded as a Data wrapper, and its jsonData string becomes a
 * JSONObject. The target class's primary constructor parameters are then matched by name to its
 * member properties, each property's type picks a JSONObject getter, and the collected values are
 * passed in order to the constructor. onError and onSession run the same mapping and differ only
 * in the target type, in how a null message is handled and in the taskId copied onto errors. The
 * callback can be replaced or cleared at any time through setCallback.
 */
package app.command

import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getOptionalStringList
import app.ignite.safe.getStringListOrNull
import app.ignite.safe.getStringOrNull
import com.welsavel.ignite.cl.aidl.client.models.Session
import com.welsavel.ignite.cl.aidl.client.models.error.Error
import com.welsavel.ignite.cl.aidl.internal.models.Data
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure
import java.lang.reflect.ParameterizedType
import org.json.JSONException
import org.json.JSONObject
import serialization.JsonName

/**
 * The callback is a nullable var, so while it is null, parsed results are still built and then
 * dropped.
 */
internal class ResponseParser(
    private var callback: connection.ConnectionManager.ResultCallback?
) : ResponseHandler() {
    override fun onError(message: String?) {
        // A null message is ignored here, while onSession fails on a null message.
        if (message == null) return
        with(Data.fromJson(message)) {
            val json = JSONObject(this.jsonData)
            // Parameters are paired with these properties by name, so a parameter with no
            // same-named property is passed as null.
            val listOfProperties = Error::class.memberProperties
            val callConstructor = Error::class.primaryConstructor
            // Builds one value per constructor parameter in declaration order, so the resulting
            // array lines up with the positional constructor call below.
            var constructorParams = callConstructor?.parameters?.map { kparam ->
                val memberProp = listOfProperties.firstOrNull { it.name == kparam.name }
                // The JsonName annotation's value is the key, else the property name
                val annotations = memberProp?.javaField?.annotations
                // The annotation is read from the backing Java field, so only annotations present
                // on that field are found.
                val jsonNameAnnotation = annotations?.filterIsInstance<JsonName>()?.firstOrNull()
                if (memberProp == null) null else {
                    // For a property named code annotated with value err_code the key is err_code;
                    // without the annotation it is code.
                    val key = jsonNameAnnotation?.value ?: memberProp.name
                    when {
                        // Non-null primitive types use the throwing org.json getters, so a missing
                        // or mistyped key aborts the whole parse with a JSONException.
                        memberProp.returnType == Boolean::class.createType() -> json.getBoolean(key)
                        memberProp.returnType == Int::class.createType() -> json.getInt(key)
                        memberProp.returnType == String::class.createType() -> json.getString(key)
                        memberProp.returnType == Double::class.createType() -> json.getDouble(key)

                        // Nullables
                        memberProp.returnType == String::class.createType().withNullability(true) -> json.getStringOrNull(key)
                        memberProp.returnType == Int::class.createType().withNullability(true) -> json.getIntOrNull(key)
                        memberProp.returnType == Double::class.createType().withNullability(true) -> json.getDoubleOrNull(key)
                        memberProp.returnType == Boolean::class.createType().withNullability(true) -> json.getBooleanOrNull(key)

                        // Lists
                        memberProp.returnType.jvmErasure.java.isAssignableFrom(List::class.java) -> {
                            // The element type is only visible through the Java getter's generic
                            // return type, because the erased class checked above is just List.
                            val genericType = memberProp.javaGetter?.genericReturnType
                            when {
                                genericType is ParameterizedType -> {
                                    // Only the first type argument is used, such as String for
                                    // List<String>, and it is treated as a plain Class.
                                    val clazz = (genericType.actualTypeArguments.firstOrNull() as Class<*>)
                                    when {
                                        clazz.isAssignableFrom(String::class.java) -> json.getOptionalStringList(key)
                                        // A Kotlin Int element shows up as java.lang.Integer in
                                        // the generic signature, which is why it is compared
                                        // against the object type.
                                        clazz.isAssignableFrom(Int::class.javaObjectType) -> json.intListOrNull(key)

                                        // Other element types are parsed object by object
                                        else -> when (val jsonList = json.optJSONArray(key)) {
                                            // optJSONArray yields null when the key is absent or
                                            // not an array, so the list property then receives
                                            // null.
                                            null -> null
                                            else -> ArrayList<Any>().apply {
                                                for (index in 0 until jsonList.length()) {
                                                    // Each element must be a JSON object: it is turned
                                                    // back into text and decoded into the element class,
                                                    // so an array of plain values throws JSONException
                                                    // here.
                                                    add(jsonList.getJSONObject(index).toString().fromJson(clazz.kotlin))
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> null
                            }
                        }

                        // Handle objects but ignore objects with null content
                        json.isNull(key) -> null
                        else -> json
                            .getJSONObject(key)
                            .toString()
                            .fromJson(memberProp.returnType.jvmErasure)
                    }
                }
            }?.toTypedArray()

            // If there is no primary constructor, the elvis throws. Otherwise the reflective call
            // itself fails when a value does not fit its parameter, such as a null passed to a
            // non-null parameter.
            var result: Error = Error::class.primaryConstructor?.call(*(constructorParams ?: arrayOf()))
                ?: throw JSONException("Unable to parse json")
            // The task id is taken from the Data wrapper rather than from jsonData, and it
            // overwrites whatever value the constructor produced.
            result.taskId = this.taskId
            callback?.onError(result)
        }
    }

    override fun onSession(message: String?) {
        // The !! makes a null message throw NullPointerException here, where onError simply
        // returns.
        with(Data.fromJson(message!!)) {
            val json = JSONObject(this.jsonData)

            val listOfProperties = Session::class.memberProperties
            val callConstructor = Session::class.primaryConstructor
            // This uses the same name matching, key choice and type dispatch as onError, applied
            // to Session's constructor.
            var constructorParams = callConstructor?.parameters?.map { kparam ->
                val memberProp = listOfProperties.firstOrNull { it.name == kparam.name }
                // The JsonName annotation's value is the key, else the property name
                val annotations = memberProp?.javaField?.annotations
                val jsonNameAnnotation = annotations?.filterIsInstance<JsonName>()?.firstOrNull()
                if (memberProp == null) null else {
                    val key = jsonNameAnnotation?.value ?: memberProp.name
                    when {
                        memberProp.returnType == Boolean::class.createType() -> json.getBoolean(key)
                        memberProp.returnType == Int::class.createType() -> json.getInt(key)
                        memberProp.returnType == String::class.createType() -> json.getString(key)
                        memberProp.returnType == Double::class.createType() -> json.getDouble(key)

                        // Nullables
                        memberProp.returnType == String::class.createType().withNullability(true) -> json.getStringOrNull(key)
                        memberProp.returnType == Int::class.createType().withNullability(true) -> json.getIntOrNull(key)
                        memberProp.returnType == Double::class.createType().withNullability(true) -> json.getDoubleOrNull(key)
                        memberProp.returnType == Boolean::class.createType().withNullability(true) -> json.getBooleanOrNull(key)

                        // Lists
                        memberProp.returnType.jvmErasure.java.isAssignableFrom(List::class.java) -> {
                            val genericType = memberProp.javaGetter?.genericReturnType
                            when {
                                genericType is ParameterizedType -> {
                                    val clazz = (genericType.actualTypeArguments.firstOrNull() as Class<*>)
                                    when {
                                        clazz.isAssignableFrom(String::class.java) -> json.getOptionalStringList(key)
                                        clazz.isAssignableFrom(Int::class.javaObjectType) -> json.intListOrNull(key)

                                        // Other element types are parsed object by object
                                        else -> when (val jsonList = json.optJSONArray(key)) {
                                            null -> null
                                            else -> ArrayList<Any>().apply {
                                                for (index in 0 until jsonList.length()) {
                                                    add(jsonList.getJSONObject(index).toString().fromJson(clazz.kotlin))
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> null
                            }
                        }

                        // Handle objects but ignore objects with null content
                        json.isNull(key) -> null
                        else -> json
                            .getJSONObject(key)
                            .toString()
                            .fromJson(memberProp.returnType.jvmErasure)
                    }
                }
            }?.toTypedArray()

            // Unlike the error path, no task id is copied onto the session after it is built.
            val session: Session = Session::class.primaryConstructor?.call(*(constructorParams ?: arrayOf()))
                ?: throw JSONException("Unable to parse json")
            // The session is delivered only if a callback is set at this moment; otherwise it is
            // discarded.
            callback?.onSession(session)
        }
    }

    override fun setCallback(newCallback: connection.ConnectionManager.ResultCallback?) {
        // The change applies to later messages, and passing null stops delivery without stopping
        // the parsing.
        callback = newCallback
    }

    /**
     * Reads every array entry with getInt, so [1, 2, 3] becomes listOf(1, 2, 3). An absent key
     * gives null, and a non-numeric entry throws JSONException.
     */
    private fun JSONObject.intListOrNull(key: String): List<Int>? =
        optJSONArray(key)?.let { array -> List(array.length()) { array.getInt(it) } }
}
