package app.ext

/**
 * Declares an empty singleton that serves as the receiver for the app extension property.
 */
object AppHolder
