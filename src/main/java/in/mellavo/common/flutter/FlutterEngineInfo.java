package in.mellavo.common.flutter;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * An engine made by FlutterEngineProvider, with its type ("main" or "popup") and the Dart
 * entrypoint it runs.
 */
public class FlutterEngineInfo {
    private final FlutterEngine engine;
    private final String type;
    private final String entrypoint;

    public FlutterEngineInfo(FlutterEngine engine, String type, String entrypoint) {
        this.engine = engine;
        this.type = type;
        this.entrypoint = entrypoint;
    }

    public FlutterEngine getEngine() {
        return engine;
    }
}
