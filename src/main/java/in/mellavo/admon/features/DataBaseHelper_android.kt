/*
 * Android versions of the platform factories, each driven by AndroidData.context. They return
 * null, or do nothing, while that context is unset.
 */
package `in`.mellavo.admon.features

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import `in`.mellavo.admon.AndroidData
import `in`.mellavo.admon.MainAppDatabase

internal actual fun createDriver(): SqlDriver? {
    return AndroidData.context?.let {
        AndroidSqliteDriver(
            MainAppDatabase.Schema,
            it,
            "admonData.db"
        )
    }
}

internal actual fun createSettings(): Settings? {
    return AndroidData.context?.let {
        val delegate = it.getSharedPreferences("admon", Context.MODE_PRIVATE)
        SharedPreferencesSettings(delegate)
    }
}

internal actual fun truncateDatabaseNative()
{
    AndroidData.context?.let {
        // The name must match the one passed to AndroidSqliteDriver above, so that this removes
        // the same database.
        it.deleteDatabase("admonData.db")
    }
}
