/*
 * Exposes App.getInstance() as an app property on AppHolder, evaluated on each access.
 */
package app.ext

val AppHolder.app: App
    get() = App.getInstance()
