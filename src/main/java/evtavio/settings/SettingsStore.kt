package evtavio.settings

import android.content.Context
import android.content.SharedPreferences
import evtavio.ads.Util

/**
 * The test and mediation settings that go into each ad request, kept in the SDK's preferences file. Until init has
 * run, nothing is stored and the defaults are read: not test mode, empty names, no mediator key.
 */
object SettingsStore {
    private var preferences: SharedPreferences? = null

    fun init(context: Context) {
        preferences = Util.getPreferences(context.applicationContext ?: context)
    }

    // Stores the test flag and the mediator name; EvtavioPlugin.saveValue passes a placeholder for an empty name.
    fun saveValue(testMode: Boolean, mediatorName: String) {
        preferences?.edit()?.putBoolean("testMode", testMode)?.putString("mediatorName", mediatorName)?.apply()
    }

    fun isTestMode(): Boolean = preferences?.getBoolean("testMode", false) ?: false

    fun mediatorName(): String = preferences?.getString("mediatorName", null) ?: ""

    fun mediatorKey(): String? = preferences?.getString("mediatorKey", null)

    fun adapterName(): String = preferences?.getString("adapterName", null) ?: ""
}
