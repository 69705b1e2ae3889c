// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngineGroup: makes engines that run an entrypoint.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {}

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint entrypoint) {
        // Unlike Flutter, no Dart runs; entrypoint is only stored.
        FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartEntrypoint(entrypoint);
        return engine;
    }
}
