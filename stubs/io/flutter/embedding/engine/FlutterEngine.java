// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine. No Dart VM runs: the engine
// only carries its DartExecutor, whose channels the host side (MethodChannel.deliver/drainSent) drives.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {}

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
