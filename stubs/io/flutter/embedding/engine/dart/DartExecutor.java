// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the engine's messenger, which
// knows the Dart entrypoint it runs (channels opened on a non-default entrypoint are named after it).
package io.flutter.embedding.engine.dart;

import io.flutter.FlutterInjector;
import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    /** The entrypoint this executor runs (null before one is run); read by the host side of the channels. */
    public String getEntrypointName() {
        return entrypoint == null ? null : entrypoint.dartEntrypointFunctionName;
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }
}
