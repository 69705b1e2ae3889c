/*
 * Packages a callback and an error as a no-argument function that delivers the error to onError
 * each time it is invoked.
 */
package app.command

import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback
import com.welsavel.ignite.cl.aidl.client.models.error.Error

/**
 * Reports the given error to the callback.
 */
class ErrorNotifier(
    val callback: IResponseCallback<*, Error, *>,
    val error: Error
) : () -> Unit {

    override fun invoke() {
        callback.onError(
            error
        )
    }
}
