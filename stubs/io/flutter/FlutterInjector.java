// Stand-in for Flutter's io.flutter.FlutterInjector (embedding API): only instance().flutterLoader().
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector INSTANCE = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    private FlutterInjector() {}

    /**
     * Unlike Flutter, no setInstance can replace this instance.
     */
    public static FlutterInjector instance() {
        return INSTANCE;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }
}
