/*
 * Maps JSON text to and from Kotlin objects by reflection, and adds small helpers for reading
 * nullable JSON values, filtering exceptions and running work on the Android main thread. fromJson
 * fills a class's primary constructor from a JSON object, and toJson walks a class's declared
 * properties to build one. Both choose the JSON key the same way, from @JsonName or else the
 * property name, and both recurse into nested objects and lists of objects. The getXxxOrNull
 * readers rely on JSONObject.isNull, which is true for a missing key as well as for JSON null.
 */
package app.ignite.safe

import android.os.BadParcelableException
import android.os.Handler
import android.os.Looper
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.util.Log
import app.common.Action
import app.json.JsonName
import app.log.Logger2
import app.request.ClientListener
import com.welsavel.ignite.cl.aidl.exceptions.IgniteServiceSdkException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlin.reflect.full.createType
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns null when the key is absent or JSON null; otherwise getBoolean throws JSONException if
 * the value cannot be read as a boolean.
 */
@Throws(JSONException::class)
fun JSONObject.getBooleanOrNull(key: String) = if (isNull(key)) null else getBoolean(key)

@Throws(JSONException::class)
fun JSONObject.getOptionalStringList(key: String): List<String>? =
    if (isNull(key)) null else getJSONArray(key).toStringList()

@Throws(JSONException::class)
fun JSONObject.getDoubleOrNull(key: String) = if (isNull(key)) null else getDouble(key)

@Throws(JSONException::class)
fun JSONObject.getIntOrNull(key: String) = if (isNull(key)) null else getInt(key)

@Throws(JSONException::class)
fun JSONObject.getStringListOrNull(key: String) =
    if (isNull(key)) null else getJSONArray(key).toStringList()

/**
 * Builds the list by index, so any element that getInt cannot coerce to an int throws
 * JSONException.
 */
@Throws(JSONException::class)
fun JSONObject.getIntListOrNull(key: String) =
    if (isNull(key)) null else getJSONArray(key).let { array -> List(array.length()) { array.getInt(it) } }

// Returns the command's result, or the default when it is null or a handled exception was thrown.
inline fun <R> ClientListener.runSafely(default: R, logger: Logger2?, command: Action<R>): R {
    // A null result from the command is also replaced by the default.
    return try {
        command.invoke() ?: default
    } catch (t: Throwable) {
        // IgniteServiceSdkException and any type not listed are rethrown; only the listed platform
        // and runtime exceptions are logged and turned into the default.
        return when (t) {
            is IgniteServiceSdkException -> throw t // sdk error
            is SecurityException, is BadParcelableException,
            is IllegalArgumentException, is NullPointerException,
            is IllegalStateException, is NetworkOnMainThreadException,
            is UnsupportedOperationException, is RemoteException -> {
                // With no logger, falls back to Android's Log under a fixed tag.
                logger?.logException(t) ?: Log.e("[Ignite Services SDK]", "logger exception", t)
                default
            }
            else -> throw t
        }
    }
}

// Builds an instance through the primary constructor, reading each argument from the
// JSON field named by @JsonName or, failing that, by the property name.
@Throws(JSONException::class)
fun <V : Any> fromJson(json: String, clazz: KClass<V>): V? {
    // Malformed JSON text throws JSONException here.
    val obj = JSONObject(json)
    var arr: Array<Any?>? = null

    val integerType = Int::class.javaObjectType
    val properties = clazz.memberProperties
    // Maps parameters in declaration order, so the resulting array lines up positionally with the
    // constructor call below; single throws if no member property has the parameter's name.
    clazz.primaryConstructor?.parameters?.map { arg ->
        val prop = properties.single { it.name == arg.name }
        // The annotation is read from the backing field, so a property without one always uses its
        // own name as the key.
        val jsonName = prop.javaField?.annotations?.filterIsInstance<JsonName>()?.firstOrNull()
        val str = jsonName?.value ?: prop.name
        // Types are matched exactly, including nullability: non-null types use get*, which throws
        // on a missing key, while nullable types read null instead.
        return@map when (prop.returnType) {
            Boolean::class.createType() -> obj.getBoolean(str)
            Int::class.createType() -> obj.getInt(str)
            String::class.createType() -> obj.getString(str)
            Double::class.createType() -> obj.getDouble(str)
            String::class.createType().withNullability(true) -> obj.getStringOrNull(str)
            Int::class.createType().withNullability(true) -> obj.getIntOrNull(str)
            Double::class.createType().withNullability(true) -> obj.getDoubleOrNull(str)
            Boolean::class.createType().withNullability(true) -> obj.getBooleanOrNull(str)
            else -> if (prop.returnType.jvmErasure.java.isAssignableFrom(List::class.java)) {
                var type = prop.javaGetter?.genericReturnType
                if (type is ParameterizedType) {
                    // Takes the first generic argument of the getter's return type as the element
                    // class.
                    type = type.actualTypeArguments.first() as Class<*>
                    if (type.isAssignableFrom(String::class.java)) {
                        return@map obj.getOptionalStringList(str)
                    } else if (type.isAssignableFrom(integerType)) {
                        return@map obj.getIntListOrNull(str)
                    } else {
                        // Elements of any other type are decoded recursively. A missing or null
                        // key gives null, while an empty array such as [] gives an empty list,
                        // because lst is still returned.
                        return@map arrayListOf<Any?>().let { lst ->
                            obj.optJSONArray(str)?.let { ja ->
                                ja.length().takeIf { it > 0 }?.let { length ->
                                    for (i in 0 until length) {
                                        lst.add(
                                            fromJson(
                                                ja.getJSONObject(i).toString(),
                                                type.kotlin
                                            )
                                        )
                                    }
                                }
                                lst
                            }
                        }
                    }
                } else null
            } else if (!obj.isNull(str)) {
                // Any other type is treated as a nested object and decoded from its string form,
                // or set to null when the key is missing or JSON null.
                fromJson(obj.getJSONObject(str).toString(), prop.returnType.jvmErasure)
            } else null
        }
    }?.toTypedArray()?.let { arr = it }

    // Returns null when the class has no primary constructor; arr is only null in that case.
    return clazz.primaryConstructor?.call(*(arr ?: emptyArray()))
}

@Throws(JSONException::class)
fun <V : Any> toJson(obj: V, clazz: KClass<*>): JSONObject {
    val json = JSONObject()
    val integerType = Int::class.javaObjectType
    // Only properties declared on clazz itself are written; inherited ones are not.
    for (prop in clazz.declaredMemberProperties) {
        val value: Any? = prop.call(obj)
        val jsonName = prop.javaField?.annotations?.filterIsInstance<JsonName>()?.firstOrNull()
        val str = jsonName?.value ?: prop.name

        var res: Any? = value
        val type = prop.returnType
        // Values of the eight basic types are put unchanged; every other type is converted below.
        if (
            type != Boolean::class.createType() &&
            type != Int::class.createType() &&
            type != String::class.createType() &&
            type != Double::class.createType() &&
            type != Boolean::class.createType().withNullability(true) &&
            type != String::class.createType().withNullability(true) &&
            type != Int::class.createType().withNullability(true) &&
            type != Double::class.createType().withNullability(true)
        ) {
            val propClazz = prop.returnType.jvmErasure

            // String and Int lists are wrapped directly. Other element types are converted one by
            // one, and null elements become JSONObject.NULL.
            res = if (propClazz.java.isAssignableFrom(List::class.java)) {
                var typeOfJavaList: Type? = prop.javaGetter?.genericReturnType
                if (typeOfJavaList is ParameterizedType) {
                    typeOfJavaList = typeOfJavaList.actualTypeArguments.first() as Class<*>
                    if (typeOfJavaList.isAssignableFrom(String::class.java)) {
                        (value as List<*>?)?.let { JSONArray(it) }
                    } else if (typeOfJavaList.isAssignableFrom(integerType)) {
                        (value as List<*>?)?.let { JSONArray(it) }
                    } else {
                        (value as List<*>?)?.let { lst ->
                            JSONArray(lst.map { e -> e?.let { toJson(it, typeOfJavaList.kotlin) } ?: JSONObject.NULL })
                        }
                    }
                } else {
                    // Skips the property entirely, so no key is written for it.
                    continue
                }
            } else {
                if (value != null) {
                    toJson(value, propClazz)
                } else {
                    // Writing JSONObject.NULL keeps the key present with a JSON null value.
                    JSONObject.NULL
                }
            }
        }
        // In org.json, putting a null removes the key. So a null String? property is left out,
        // e.g. {"name":null} is never produced, while a null nested object is written as JSON
        // null.
        json.put(str, res)
    }
    return json
}

fun runOnMainThread(action: Action<Unit>) {
    // On the main thread the action runs synchronously, before this call returns.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action.invoke()
    } else {
        postToMainThread(action)
    }
}

fun postToMainThread(action: Action<Unit>) {
    // From other threads the action is queued on the main looper and runs later, so the caller
    // does not wait for it.
    Handler(Looper.getMainLooper()).post {
        action.invoke()
    }
}

@Throws(JSONException::class)
fun JSONObject.getStringOrNull(key: String) = if (isNull(key)) null else getString(key)

/**
 * An empty array yields an empty list; a non-empty one is copied in index order.
 */
@Throws(JSONException::class)
fun JSONArray.toStringList(): List<String> = arrayListOf<String>().also { lst ->
    length().takeIf { it > 0 }?.let { length ->
        for (i in 0 until length) {
            lst.add(getString(i))
        }
    }
}
