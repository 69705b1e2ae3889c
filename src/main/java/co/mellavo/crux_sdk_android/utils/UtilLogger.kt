/*
 * Writes error, debug and info messages to the Android log under one tag, Crux; the two error
 * overloads differ only in the type of their throwable.
 */
package co.mellavo.crux_sdk_android.utils

import android.util.Log

class UtilLogger {
    fun error(message: String, throwable: Throwable?) {
        Log.e(TAG, message, throwable)
    }

    fun error(msg: String, e: Exception? = null) {
        Log.e(TAG, msg, e)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    companion object {
        private const val TAG = "Crux"
    }
}
