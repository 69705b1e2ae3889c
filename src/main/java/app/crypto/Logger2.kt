package app.crypto

import android.util.Log

/**
 * Wrapper over Android's Log; info messages are written only when enabled.
 */
class Logger2 internal constructor(private val isEnabled: Boolean = false) {

    /**
     * Errors are logged whether or not isEnabled is set.
     */
    fun error(tag: String, error: Throwable? = null, message: () -> String = { "" }) {
        Log.e(tag, message(), error)
    }

    /**
     * The message lambda runs only when enabled, so costly strings are never built otherwise.
     */
    fun info(tag: String, error: Throwable? = null, message: () -> String = { "" }) {
        if (isEnabled) {
            Log.i(tag, message(), error)
        }
    }
}
