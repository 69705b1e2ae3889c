/*
 * Creates the main and popup Flutter engines lazily from one FlutterEngineGroup, at most one of
 * each per provider. Each engine is also placed in FlutterEngineCache under its type name, and
 * callers ask for it by type through getEngineInfo.
 */
package in.mellavo.common.flutter;

import android.app.Activity;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngineProvider
{
    // Supported engine types
    public static final String MAIN_ENGINE = "main";
    public static final String POPUP_ENGINE = "popup";

    // Main and popup engines created using a common engine group
    private final FlutterEngineGroup engineGroup;

    // Caller activity
    private final Activity activity;
    private FlutterEngineInfo main;
    private FlutterEngineInfo popup;

    public FlutterEngineProvider(Activity activity) {
        this.activity = activity;
        engineGroup = new FlutterEngineGroup(activity);
    }

    private FlutterEngineInfo getMainEngineInfo() {
        if (main == null) {
            // The main engine runs the bundle's default Dart entry point and is created on first
            // request only.
            FlutterEngine engine = engineGroup.createAndRunEngine(activity, DartExecutor.DartEntrypoint.createDefault());
            FlutterEngineCache.getInstance().put(MAIN_ENGINE, engine);
            main = new FlutterEngineInfo(engine, MAIN_ENGINE, MAIN_ENGINE);
        }
        return main;
    }

    private FlutterEngineInfo getPopupEngineInfo() {
        if (popup == null) {
            // The popup engine runs the Dart function popupMain from the app bundle, so that
            // top-level function must exist in the Dart code.
            FlutterEngine engine = engineGroup.createAndRunEngine(activity, new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "popupMain"));
            FlutterEngineCache.getInstance().put(POPUP_ENGINE, engine);
            popup = new FlutterEngineInfo(engine, POPUP_ENGINE, "popupMain");
        }
        return popup;
    }

    /**
     * Only "main" and "popup" are recognised; any other type, including null, returns null.
     */
    public FlutterEngineInfo getEngineInfo(String eType) {
        if (MAIN_ENGINE.equals(eType)) {
            return getMainEngineInfo();
        }
        else if (POPUP_ENGINE.equals(eType)) {
            return getPopupEngineInfo();
        }

        return null;
    }
}
