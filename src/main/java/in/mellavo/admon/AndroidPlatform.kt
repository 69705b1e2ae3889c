/*
 * Implements Platform; its initialize only writes a debug log tagged Admon.
 */
package `in`.mellavo.admon

import android.util.Log

class AndroidPlatform : Platform {
    override fun initialize() {
        Log.d("Admon", "Initialize Android")
    }
}
