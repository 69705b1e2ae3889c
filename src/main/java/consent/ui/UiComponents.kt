/*
 * Pairs a predefined UI holder with a UI application.
 */
package consent.ui

import consent.manager.UiApplication

internal class UiComponents(
    val uiHolder: PredefinedUiHolder,
    val uiApplication: UiApplication
)
