/*
 * Turns a version response string into a ConnectionResult. It unwraps the JSON payload, builds an
 * AIDLVersion through reflection by matching primary-constructor parameters to JSON keys, and maps
 * the version's feature entries to SdkFeature objects. ConfigInitializer then fills an
 * SdkConfigBuilder with those, and each filled params group yields one component. The
 * TransportConfig is built first, the ConnectionManager next from it, and the remaining seven from
 * both. Malformed JSON, a missing required key, or a constructor result that is not an AIDLVersion
 * surfaces as a JSONException.
 */
package app.ignite.safe

import android.content.Context
import com.welsavel.ignite.cl.aidl.internal.models.AIDLVersion
import com.welsavel.ignite.cl.aidl.internal.models.Data
import context.ApiInfo
import connect.ConnectSession
import connect.ConnectionManager
import result.ConnectionResult
import args.ChannelArgs
import args.ConnectionArgs
import args.EventArgs
import args.RouterArgs
import args.SessionArgs
import args.StreamArgs
import args.TrackerArgs
import args.CacheArgs
import args.LoggerArgs
import events.EventQueueImpl
import ignite.apps.ApplicationsRequest
import appdetails.AppDetailsQueueImpl
import app.installer.InstallRequestTask
import install.InstallRequestTaskV2
import inventory.InventoryQueueImpl
import diagnostics.DiagnosticsClient
import transport.TransportConfig
import service.ServiceClient
import features.SdkFeatureType
import features.SdkFeatureZero
import features.SdkFeatureOne
import features.SdkFeatureTwo
import features.SdkFeatureThree
import features.SdkFeatureFour
import features.SdkFeatureFive
import features.SdkFeatureSix
import features.SdkFeatureSeven
import features.SdkFeatureEight
import json.JsonName
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import kotlin.reflect.full.createType
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaGetter
import kotlin.reflect.jvm.jvmErasure

class ConfigParser {
    @Throws(JSONException::class)
    fun buildConfig(api: ApiInfo, versionResponseString: String, context: Context, connectCallback: ConnectSession.ConnectCallback, sessionToken: String?, clientSecret: String): ConnectionResult {
        // The response is unwrapped by Data.fromJson first, and only its jsonData string is parsed
        // into the JSONObject that every lookup below reads.
        val jsonData = Data.fromJson(versionResponseString).jsonData
        val json = JSONObject(jsonData)

        var memberProperties = AIDLVersion::class.memberProperties
        var primaryConstructor = AIDLVersion::class.primaryConstructor


        // Each constructor parameter is paired with the member property of the same name, and a
        // parameter without one gets null. Arguments stay in parameter order so they can be spread
        // straight into call.
        val aidlVersion = primaryConstructor?.let { kFunction ->
            val argument = kFunction.parameters.map { param ->
                val prop = memberProperties.find { prop -> prop.name == param.name } ?: return@map null

                // The JSON key is the value of a JsonName annotation on the backing field when
                // present; otherwise, including when there is no backing field, it is the property
                // name.
                val fieldName = prop.javaField
                    ?.annotations
                    ?.filterIsInstance<JsonName>()
                    ?.firstOrNull()
                    ?.value ?: prop.name
                // createType builds types without arguments, so these branches match exact
                // non-generic types, and nullability picks strict getter or helper. For example, a
                // non-null Int property uses json.getInt, which throws JSONException when the key
                // is missing, while an Int? property goes to getIntOrNull.
                val type = prop.returnType
                when {
                    type == Boolean::class.createType() -> {
                        json.getBoolean(fieldName)
                    }
                    type == Int::class.createType() -> {
                        json.getInt(fieldName)
                    }
                    type == String::class.createType() -> {
                        json.getString(fieldName)
                    }
                    type == Double::class.createType() -> {
                        json.getDouble(fieldName)
                    }
                    type == String::class.createType(nullable = true) -> {
                        JsonUtils.getStringOrNull(json, fieldName)
                    }
                    type == Int::class.createType(nullable = true) -> {
                        JsonUtils.getIntOrNull(json, fieldName)
                    }
                    type == Double::class.createType(nullable = true) -> {
                        JsonUtils.getDoubleOrNull(json, fieldName)
                    }
                    type == Boolean::class.createType(nullable = true) -> {
                        JsonUtils.getBooleanOrNull(json, fieldName)
                    }
                    // This branch passes when the erased class is List or a supertype of it. The
                    // element type comes from the getter's generic return type, and without a
                    // getter or a parameterized type the argument is null.
                    type.jvmErasure.java
                        .isAssignableFrom(List::class.java) -> {
                        (prop.javaGetter?.genericReturnType as? ParameterizedType)?.let { pt ->
                            // element type of the list decides how its entries are read
                            val listType = pt.actualTypeArguments.firstOrNull() as Class<*>
                            when {
                                // String elements use the optional string list helper. Integer
                                // elements are compared through javaObjectType because list
                                // entries are boxed.
                                listType.isAssignableFrom(String::class.java) ->
                                    JsonUtils.getOptionalStringList(json, fieldName)
                                listType.isAssignableFrom(Int::class.javaObjectType) ->
                                    JsonUtils.getIntListOrNull(json, fieldName)
                                else ->{
                                    // Other element types are read as an array of JSON objects,
                                    // and a missing or non-array key gives null. Each entry is
                                    // re-serialized and decoded into the element class, and an
                                    // entry that is not an object makes getJSONObject throw.
                                    json.optJSONArray(fieldName)?.run{
                                        (0 until length())
                                            .map { getJSONObject(it).toString() }
                                            .map { JsonUtils.fromJson(it, listType.kotlin) }
                                    }
                                }
                            }
                        }
                    }else ->{
                        // Remaining types are nested objects. isNull is true both for a missing
                        // key and for an explicit JSON null, so either case gives a null argument
                        // rather than an exception. Otherwise the object is re-serialized and
                        // decoded into the erased class.
                        json.takeIf { !it.isNull(fieldName) }?.run{
                            getJSONObject(fieldName).run{
                                JsonUtils.fromJson(toString(), type.jvmErasure)
                            }
                        }
                    }
                }
            }.toTypedArray()
            // A result that is not an AIDLVersion, or a class without a primary constructor, ends
            // in the JSONException below.
            kFunction.call(*argument) as? AIDLVersion
        }?:throw JSONException("Unable to parse json")



        // A feature is kept only if its type string equals an SdkFeatureType constant name
        // exactly, and mapNotNull drops unmatched entries. A null features list leaves features
        // null. For example, ROUTER becomes SdkFeatureZero(versionCode, description), while router
        // in lower case is dropped.
        val features = aidlVersion.features?.mapNotNull { feature ->
            SdkFeatureType.values().find { sdk -> sdk.name == feature.type }?.let { type ->
                val create = when (type) {
                    SdkFeatureType.ROUTER -> SdkFeatureZero
                    SdkFeatureType.CONNECTION -> SdkFeatureOne
                    SdkFeatureType.CHANNEL -> SdkFeatureTwo
                    SdkFeatureType.SESSION -> SdkFeatureThree
                    SdkFeatureType.STREAM -> SdkFeatureFour
                    SdkFeatureType.TRACKER -> SdkFeatureFive
                    SdkFeatureType.CACHE -> SdkFeatureSix
                    SdkFeatureType.EVENT -> SdkFeatureSeven
                    SdkFeatureType.LOGGER -> SdkFeatureEight
                }
                create(feature.versionCode, feature.description)
            }
        }


        // Invoking ConfigInitializer on a new SdkConfigBuilder fills all nine params groups before
        // any of them is read below.
        val config = ConfigInitializer(this, features, api, context, connectCallback, sessionToken, clientSecret).run{
            ConnectionResult.SdkConfigBuilder().apply(this)
        }

        // The transport is built first because every later component takes it.
        val transport = config.router.run{
            RouterArgs(api).run {
                if (minor > 1 && major > 1) TransportConfig(api) else TransportConfig(api)
            }
        }

        val connection = config.connection.run{
            ConnectionArgs(transport, api, context, connectCallback, sessionToken, clientSecret).run {
                // The context and callback are wrapped in WeakReference, so the ConnectionManager
                // does not keep them from being garbage-collected.
                if (minor > 1 && major > 1) ConnectionManager(transport, api, WeakReference(context), WeakReference(connectCallback), sessionToken, clientSecret) else ConnectionManager(transport, api, WeakReference(context), WeakReference(connectCallback), sessionToken, clientSecret)
            }
        }

        // From here on, each component takes api, transport and the connection built above.
        val service = config.channel.run{
            ChannelArgs(transport, api, connection).run {
                if (minor > 1 && major > 1) ServiceClient(api, transport, connection) else ServiceClient(api, transport, connection)
            }
        }

        val sessionService = config.session.run{
            SessionArgs(transport, api, connection).run {
                if (minor > 1 && major > 1) InventoryQueueImpl(api, transport, connection) else InventoryQueueImpl(api, transport, connection)
            }
        }

        val sequence = config.stream.run{
            StreamArgs(transport, api, connection).run {
                if (minor > 1 && major > 1) EventQueueImpl(api, transport, connection) else EventQueueImpl(api, transport, connection)
            }
        }

        val request = config.tracker.run{
            TrackerArgs(transport, api, connection).run {
                if (minor > 1 && major > 1) ApplicationsRequest(api, transport, connection) else ApplicationsRequest(api, transport, connection)
            }
        }

        val task = config.cache.run{
            CacheArgs(transport, api, connection).run {
                if (minor > 1 && major > 1) AppDetailsQueueImpl(api, transport, connection) else AppDetailsQueueImpl(api, transport, connection)
            }
        }

        val client = config.event.run{
            EventArgs(transport, api, connection).run {
                if (minor > 1 && major > 1) {
                    // InstallRequestTaskV2 is built only when minor and major both exceed 1 and
                    // are both at least 2. For example, minor 3 and major 2 gives V2, while minor
                    // 1 and major 5 gives InstallRequestTask.
                    if (minor >= 2 && major >= 2) InstallRequestTaskV2(
                        api,
                        transport,
                        connection
                    ) else InstallRequestTask(api, transport, connection)
                } else InstallRequestTask(api, transport, connection)
            }
        }

        val diag = config.logger.run{
            LoggerArgs(transport, api, connection).run {
                // Diagnostics get a null api and a null connection manager only when both minor
                // and major are below 1. For example, minor 0 and major 0 gives the nulls, while
                // minor 0 and major 1 gives the full client.
                if (minor < 1 && major < 1) DiagnosticsClient(api = null, transportConfig = transport, connectionManager = null) else DiagnosticsClient(api, transport, connection)
            }
        }

        // Results are passed in build order: transport, connection, service, session, stream,
        // tracker, cache, event, then logger.
        return ConnectionResult(transport, connection, service, sessionService, sequence, request, task, client, diag)
    }
}
