/*
 * Supplies wall-clock time in epoch milliseconds through a companion object that reads
 * System.currentTimeMillis on every call.
 */
package app.crypto

/**
 * Time source backed by the system clock.
 */
interface Clock {

    fun now(): Long

    fun millisUntil(target: Long): Long

    fun isPast(target: Long): Boolean

    companion object SystemClock2 : Clock {
        override fun now(): Long = System.currentTimeMillis()
        override fun millisUntil(target: Long): Long = target - System.currentTimeMillis()
        /**
         * A target equal to the current millisecond already counts as past.
         */
        override fun isPast(target: Long): Boolean = target <= System.currentTimeMillis()
    }
}
