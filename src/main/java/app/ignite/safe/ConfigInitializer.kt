/*
 * Fills each of nine parameter groups of an SdkConfigBuilder when invoked as a function on it. For
 * every group it creates a fresh params object and runs the matching initializer on it, giving
 * each initializer the shared parser, feature list and ApiInfo. Only the connection group also
 * receives the Android context, the connect callback, the session token and the client secret.
 */
package app.ignite.safe

import android.content.Context
import connect.ConnectSession
import context.ApiInfo
import features.SdkFeature
import result.ConnectionResult

/**
 * The feature list may be null and is passed on unchanged to every initializer.
 */
internal class ConfigInitializer(
    private val parser: ConfigParser,
    private val features: List<SdkFeature>?,
    private val api: ApiInfo,
    private val context: Context,
    private val connectCallback: ConnectSession.ConnectCallback,
    private val sessionToken: String?,
    private val clientSecret: String
) : (ConnectionResult.SdkConfigBuilder) -> Unit {
    /**
     * Each initializer runs inside apply on the new params object, so the builder field is
     * assigned an object that is already filled.
     */
    override fun invoke(builder: ConnectionResult.SdkConfigBuilder) {
        builder.router = ConnectionResult.SdkConfigBuilder.RouterParams().apply {
            RouterInit(parser, features, api)(this)
        }
        builder.connection = ConnectionResult.SdkConfigBuilder.ConnectionParams().apply {
            ConnectionInit(parser, features, api, context, connectCallback, sessionToken, clientSecret)(this)
        }
        builder.channel = ConnectionResult.SdkConfigBuilder.ChannelParams().apply {
            ChannelInit(parser, features, api)(this)
        }
        builder.session = ConnectionResult.SdkConfigBuilder.SessionParams().apply {
            SessionInit(parser, features, api)(this)
        }
        builder.stream = ConnectionResult.SdkConfigBuilder.StreamParams().apply {
            ApplicationDataSequence(parser, features, api)(this)
        }
        builder.tracker = ConnectionResult.SdkConfigBuilder.TrackerParams().apply {
            TrackerInit(parser, features, api)(this)
        }
        builder.cache = ConnectionResult.SdkConfigBuilder.CacheParams().apply {
            CacheInit(parser, features, api)(this)
        }
        builder.event = ConnectionResult.SdkConfigBuilder.EventParams().apply {
            EventInit(parser, features, api)(this)
        }
        builder.logger = ConnectionResult.SdkConfigBuilder.LoggerParams().apply {
            LoggerInit(parser, features, api)(this)
        }
    }
}
