package app.consent

import core.ApplicationHolder

// A generic class that holds a nullable callback reference.
class CallbackHolder<T>(
    private var callback: (T.() -> Unit)? = null
) {
    // Invokes the callback with the given argument, unless the argument is null.
    fun invokeCallback(f: T?) {
        // Return if the argument is null.
        f ?: return
        // Get the application and its action provider.
        val application = ApplicationHolder.instance()?.application2 ?: return
        // Without an application or action provider the argument is dropped silently.
        val actionProvider = application.actionProvider ?: return
        // Run the callback through the action provider.
        actionProvider.post {
            // The callback is read when the posted block runs, so a null callback then does
            // nothing.
            callback?.invoke(f)
        }
    }

    fun getCallback(): (T.() -> Unit)? = callback
}
