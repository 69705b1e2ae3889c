/*
 * Keeps one lazily created helper that opens the database and the key-value settings through
 * platform factories, and offers static helpers for string settings. The first access to instance
 * runs init, which marks the helper initialized only if both factories returned a value. Until
 * then, settings reads return null and writes do nothing. Any exception they hit is logged rather
 * than thrown.
 */
package `in`.mellavo.admon.features

import app.cash.sqldelight.db.SqlDriver
import com.russhwolf.settings.Settings
import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.MainAppDatabase
import kotlin.reflect.KClass

internal class DataBaseHelper {
    var isInitialized = false
    lateinit var database: MainAppDatabase
    lateinit var primitiveSettings: Settings
    private var driver: SqlDriver? = null

    companion object {
        private var sharedInstance: DataBaseHelper? = null
        /**
         * Creates the helper on first use. Later calls return the same object, so init and its
         * factory calls run once.
         */
        val instance: DataBaseHelper
            get() {
                if (sharedInstance == null)
                    sharedInstance = DataBaseHelper()
                return sharedInstance!!
            }

        fun getFromSettings(store: String): String? {
            try {
                val reference = instance
                if (!reference.isInitialized)
                    return null

                // Picks the settings getter that matches the requested value type.
                val type: KClass<*> = String::class
                // type is fixed to String::class, so the String branch does the read and the cast
                // below receives a String or null.
                val result: Any? = when (type) {
                    Int::class -> reference.primitiveSettings.getIntOrNull(store)
                    Long::class -> reference.primitiveSettings.getLongOrNull(store)
                    String::class -> reference.primitiveSettings.getStringOrNull(store)
                    Float::class -> reference.primitiveSettings.getFloatOrNull(store)
                    Double::class -> reference.primitiveSettings.getDoubleOrNull(store)
                    Boolean::class -> reference.primitiveSettings.getBooleanOrNull(store)
                    else -> throw IllegalArgumentException("Invalid type!")
                }

                return result as String?
            } catch (exception: Exception) {
                AdmonMediation.instance.admonConfig.logException(Exception("mediation log: adsSdk: getFromSettings: Exception: store:$store, Exception: $exception", exception))
                return null
            }
        }

        fun saveToSettings(store: String, value: String) {
            try {
                val reference = instance
                if (!reference.isInitialized)
                    return

                reference.primitiveSettings.putString(store, value)
            } catch (exception: Exception) {
                AdmonMediation.instance.admonConfig.logException(Exception("mediation log: adsSdk: saveToSettings: Exception: store:${store}, data:$value Exception: $exception", exception))
            }
        }

        /**
         * Delegates to the platform function, which on Android deletes the admonData.db file by
         * name.
         */
        fun truncateDatabase() {
            truncateDatabaseNative()
        }
    }

    init {
        try {
            // A null from either factory leaves the matching lateinit property unset.
            // isInitialized is set only when both properties were assigned.
            createSettings()?.let { primitiveSettings = it }
            driver = createDriver()
            driver?.let { database = MainAppDatabase(it) }
            // Checks the lateinit properties directly, so a null context or a factory that returns
            // null leaves isInitialized false.
            isInitialized = this::primitiveSettings.isInitialized && this::database.isInitialized
        } catch (exception: Exception) {
            // A failure here is logged and leaves the helper uninitialized. Nothing retries, since
            // instance keeps returning this object.
            AdmonMediation.instance.admonConfig.logException(exception)
        }
    }
}
