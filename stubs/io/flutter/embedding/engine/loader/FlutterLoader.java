// Stand-in for Flutter's io.flutter.embedding.engine.loader.FlutterLoader: the app bundle path only.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    /** The Dart app bundle lives in the APK assets under this folder. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
