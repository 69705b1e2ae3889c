/*
 * Builds ApplicationRequestData objects from a JSON array by reflection: parse yields one object
 * per element and fills the primary constructor with values from readValue. readValue routes each
 * value by its declared property type. Non-null Boolean, Int, String and Double use the strict
 * JSONObject getters. Every other type goes to readNullable, which covers nullable scalars, lists
 * through readList and nested objects through fromJson. No exception is caught here.
 */
package app.installer

import app.ignite.safe.fromJson
import app.ignite.safe.getBooleanOrNull
import app.ignite.safe.getDoubleOrNull
import app.ignite.safe.getIntOrNull
import app.ignite.safe.getOptionalStringList
import app.ignite.safe.getIntListOrNull
import app.ignite.safe.getStringOrNull
import com.welsavel.ignite.cl.aidl.client.models.ApplicationRequestData
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KProperty1
import kotlin.reflect.KType
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure
import kotlin.sequences.SequenceScope
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import json.JsonName

class JsonArrayParser(private val array: JSONArray) {
    /**
     * Elements are parsed lazily as the consumer asks for the next item, so a bad element throws
     * only when it is reached.
     */
    suspend fun SequenceScope<ApplicationRequestData>.parse() {
        for (index in 0 until array.length()) {
            val objectJson = array.getJSONObject(index)
            val json = JSONObject(objectJson.toString())

            val requestCreator = ApplicationRequestData::class
            val constructor = requestCreator.primaryConstructor

            // Constructor arguments are matched to member properties by name
            val constructorParams = constructor?.parameters
            // A parameter with no property of the same name gets null, which keeps the arguments
            // aligned by position with the constructor.
            val constructorParamValues = constructorParams?.map { param ->
                val property = requestCreator.memberProperties.find {
                    it.name == param.name
                } ?: return@map null

                return@map readValue(json, property)
            }

            // Without a primary constructor, the call is skipped and JSONException is thrown.
            val request = constructor?.call(*(constructorParamValues?.toTypedArray() ?: arrayOf()))
                ?: throw JSONException("Unable to parse json")

            yield(request)
        }
    }

    private fun readValue(
        json: JSONObject,
        property: KProperty1<ApplicationRequestData, *>,
    ): Any? {
        // The JSON key comes from @JsonName, falling back to the property name
        val jsonName = property.javaField?.getAnnotation(JsonName::class.java)?.value
            ?: property.name

        val propertyType = property.returnType

        return when {
            // Type checks are exact: createType() gives a non-null type with no arguments, so
            // String? or List<String> falls through to readNullable. These getters throw
            // JSONException when the key is missing.
            propertyType == Boolean::class.createType() ->
                json.getBoolean(jsonName)
            propertyType == Int::class.createType() ->
                json.getInt(jsonName)
            propertyType == String::class.createType() ->
                json.getString(jsonName)
            propertyType == Double::class.createType() ->
                json.getDouble(jsonName)
            else -> readNullable(json, jsonName, property, propertyType)
        }
    }

    private fun readNullable(
        json: JSONObject,
        jsonName: String,
        property: KProperty1<ApplicationRequestData, *>,
        propertyType: KType
    ): Any? {
        return when {
            propertyType == String::class.createType().withNullability(true) ->
                json.getStringOrNull(jsonName)
            propertyType == Int::class.createType().withNullability(true) ->
                json.getIntOrNull(jsonName)
            propertyType == Double::class.createType().withNullability(true) ->
                json.getDoubleOrNull(jsonName)
            propertyType == Boolean::class.createType().withNullability(true) ->
                json.getBooleanOrNull(jsonName)
            // Matches when the erased class is List or a supertype of it such as Collection; a
            // property typed ArrayList<String> fails this test and reaches fromJson instead.
            property.returnType.jvmErasure.java.isAssignableFrom(List::class.java) ->
                readList(json, jsonName, property)
            else -> {
                // A missing key and a JSON null both give null; a present value that is not an
                // object makes getJSONObject throw.
                if (!json.isNull(jsonName)) {
                    fromJson(
                        raw = json.getJSONObject(jsonName).toString(),
                        klass = property.returnType.jvmErasure
                    )
                } else {
                    null
                }
            }
        }
    }

    private fun readList(
        json: JSONObject,
        jsonName: String,
        property: KProperty1<ApplicationRequestData, *>
    ): Any? {
        // Type arguments come from the Java getter's generic signature; without one, the result is
        // null.
        val returnType = property.javaGetter?.genericReturnType
        return if (returnType is ParameterizedType) {
            val args = returnType.actualTypeArguments
            // The first type argument must be a plain class; for List<List<String>> this cast
            // throws ClassCastException.
            val targetType = args.first() as Class<*>

            // Supertypes also match, so List<Any> is read as a string list; List<Int> matches
            // through the boxed Integer.
            if (targetType.isAssignableFrom(String::class.java)) {
                json.getOptionalStringList(jsonName)
            } else if (targetType.isAssignableFrom(Int::class.javaObjectType)) {
                json.getIntListOrNull(jsonName)
            } else {
                // A missing or non-array value yields null for the whole list; every element must
                // be an object, and array order is kept.
                json.optJSONArray(jsonName)?.let { array ->
                    val list = arrayListOf<Any?>()
                    for (index in 0 until array.length()) {
                        val objectJson = array.getJSONObject(index)
                        val model = fromJson(
                            raw = objectJson.toString(),
                            klass = targetType.kotlin
                        )

                        list.add(model)
                    }
                    list
                }
            }
        } else {
            null
        }
    }
}
