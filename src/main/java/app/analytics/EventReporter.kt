/*
 * Sends an analytics event as a broadcast to the app that hosts a particular service, and
 * serializes the event to JSON by reflection. sendAnalyticsEvent looks up that service's package,
 * builds an AnalyticsEvent tagged with the caller's package name, and turns it into a JSON string
 * with createJsonWithReflection. It then attaches the string as an intent extra and broadcasts it.
 * The serializer walks the declared properties of the reified type. It writes primitives and
 * strings directly, lists as JSONArray and any other object through JsonConverter.
 */
package app.analytics

import android.content.Context
import android.content.Intent
import com.welsavel.ignite.cl.aidl.internal.models.AnalyticsEvent
import json.JsonConverter
import org.json.JSONArray
import org.json.JSONObject
import serialization.JsonName
import java.lang.reflect.ParameterizedType
import kotlin.reflect.full.createType
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.withNullability
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

object EventReporter {

    /**
     * Log an Analytics Event for the Ignite Client.
     * @param context App context
     * @param eventType type of the Analytics event
     * @param payload data needed for the particular event
     */
    fun sendAnalyticsEvent(
        context: Context,
        eventType: Int,
        payload: String?
    ) {
        // Create msg intent to send data to Ignite Client
        val intent = Intent()
        intent.action = "com.welsavel.ignite.service.action.CLIENT_DATA"
        // Only the app that hosts the Ignite service may receive the event; with none, nothing is sent.
        val igniteService = Intent("com.welsavel.ignite.cl.IgniteRemoteService")
        // The package of the first matching service is used. The elvis return leaves the whole
        // function when no service matches or serviceInfo is null.
        intent.setPackage(context.packageManager.queryIntentServices(igniteService, 0).firstOrNull()?.serviceInfo?.packageName ?: return)

        // Create event using app info
        val appInfo = context.packageName
        // The caller's own package name identifies the sender inside the event.
        val event = AnalyticsEvent(eventType, appInfo, payload = payload)

        // Because the function is inline and reified, T is AnalyticsEvent here, so the properties
        // read are the ones declared on that class.
        val str = createJsonWithReflection(event)
        intent.putExtra("com.dt.ignite.service.extras.ANALYTICS_EVENT", str)
        // Send msg to Ignite Client
        context.sendBroadcast(intent)
    }

    private inline fun <reified T : Any> createJsonWithReflection(objectToSerialize: T): String {
        val jsonObject = JSONObject()

        // declaredMemberProperties leaves out inherited properties, so only members declared on T
        // reach the JSON.
        T::class.declaredMemberProperties.forEach { kProperty1 ->
            val value = kProperty1.call(objectToSerialize)
            // JSON key from the annotation, falling back to the property name
            val additionalJavaField = kProperty1.javaField?.annotations?.filterIsInstance<JsonName>()?.firstOrNull()?.value
            // KTypes are compared by equality, and nullable and non-nullable types are distinct,
            // hence both variants are listed. For these cases a null value passed to
            // JSONObject.put removes the key, so it is left out.
            when (kProperty1.returnType) {
                Int::class.createType() -> {
                    jsonObject.put(additionalJavaField ?: kProperty1.name, value)
                }
                String::class.createType() -> {
                    jsonObject.put(additionalJavaField ?: kProperty1.name, value)
                }
                Double::class.createType() -> {
                    jsonObject.put(additionalJavaField ?: kProperty1.name, value)
                }
                Boolean::class.createType() -> {
                    jsonObject.put(additionalJavaField ?: kProperty1.name, value)
                }
                Boolean::class.createType().withNullability(true) -> {
                    jsonObject.put(additionalJavaField ?: kProperty1.name, value)
                }
                String::class.createType().withNullability(true) -> {
                    jsonObject.put(additionalJavaField ?: kProperty1.name, value)
                }
                Int::class.createType().withNullability(true) -> {
                    jsonObject.put(additionalJavaField ?: kProperty1.name, value)
                }
                Double::class.createType().withNullability(true) -> {
                    jsonObject.put(additionalJavaField ?: kProperty1.name, value)
                }
                else -> {
                    val kClass = kProperty1.returnType.jvmErasure
                    // This is true when the erased type is List or one of its supertypes. A
                    // property declared as ArrayList takes the plain-object branch instead.
                    if (kClass.java.isAssignableFrom(List::class.java)) {
                        // A property whose getter has no parameterized generic return type is
                        // skipped entirely.
                        val genericType = kProperty1
                            .javaGetter
                            ?.genericReturnType
                            ?.let { if (it is ParameterizedType) it else null }
                            ?: return@forEach

                        val actualKClass = genericType.actualTypeArguments
                            .firstOrNull() as Class<*>

                        // String or boxed Int elements go straight into a JSONArray. A null list
                        // yields null, so the key is omitted.
                        if (actualKClass.isAssignableFrom(String::class.java)
                            || actualKClass.isAssignableFrom(Int::class.javaObjectType)) {
                            jsonObject.put(additionalJavaField ?: kProperty1.name, (value as List<*>?)?.let { JSONArray(it) })
                        } else {
                            // Each element is converted as the list's element class, and null
                            // elements become JSONObject.NULL.
                            value as List<*>
                            jsonObject.put(
                                additionalJavaField ?: kProperty1.name,
                                JSONArray(value.map { e -> e?.let { JsonConverter.toJson(it, actualKClass.kotlin) } ?: JSONObject.NULL })
                            )
                        }
                    } else {
                        // Here a null value is written as JSONObject.NULL, so the key stays
                        // present, unlike the nullable cases above.
                        jsonObject.put(
                            additionalJavaField ?: kProperty1.name,
                            if (value == null) JSONObject.NULL else JsonConverter.toJson(value, kClass)
                        )
                    }
                }
            }
        }

        return jsonObject.toString()
    }
}
