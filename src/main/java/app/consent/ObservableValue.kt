/*
 * Holds a nullable value with one-shot callbacks: observe runs a callback at once when a value is
 * set, otherwise queues it until postValue stores a value and notifies.
 */
package app.consent

internal class ObservableValue<T> {

    @Volatile
    var value: T? = null

    private val callbacks = arrayListOf<(T) -> Unit>()

    fun clearValue() {
        value = null
    }

    fun postValue(value: T) {
        this.value = value
        notifyCallbacks()
    }

    fun notifyCallbacks() {
        val currentValue = value ?: return
        val callbacksCopy = callbacks.toList()
        // The queue is emptied before the callbacks run, so each queued callback fires at most
        // once.
        callbacks.clear()
        callbacksCopy.forEach { it?.let { it(currentValue) } }
    }

    fun observe(callback: (T) -> Unit) {
        val currentValue = value
        if (currentValue == null) {
            callbacks.add(callback)
            return
        }
        callback(currentValue)
    }
}
