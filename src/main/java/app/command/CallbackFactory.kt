/*
 * Maps each Feature variant to the CallbackHandle implementation that serves it, passing the
 * variant's first, second and third values straight into that handler's constructor.
 */
package app.command

import context.CallbackHandle
import logging.Logger2

class CallbackFactory {
    /**
     * The when has no else branch, so a new Feature subtype must be added here before this
     * compiles. ResponseParser gets no logger, and SessionJsonHandler receives null followed by
     * second before first.
     */
    fun createHandler(feature: Feature, logger: Logger2?): CallbackHandle =
        when (feature) {
            is Feature.Parser -> ResponseParser(feature.first)
            is Feature.SessionJson -> SessionJsonHandler(null, feature.second, feature.first)
            is Feature.AppList -> AppListCommand(logger, feature.first, feature.second, feature.third)
            is Feature.TaskInfo -> TaskInfoCallback(logger, feature.first, feature.second, feature.third)
            is Feature.Inventory -> InventoryCommand(logger, feature.first, feature.second, feature.third)
            is Feature.AppDetails -> AppDetailsResponseHandler(logger, feature.first, feature.second, feature.third)
            is Feature.JsonInstall -> JsonInstallationCallback(logger, feature.first, feature.second, feature.third)
            is Feature.Cancel -> CancelResponseHandler(logger, feature.first, feature.second)
            is Feature.Aidl -> AidlResponseHandler(logger, feature.first, feature.second, feature.third)
        }
}
