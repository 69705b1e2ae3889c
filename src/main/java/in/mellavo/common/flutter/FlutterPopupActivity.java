/*
 * Transparent Flutter activity that shows the engine of whichever operator launched it. Because
 * the intent carries only the background mode, startActivity stores the operator and payload in
 * static fields first; the engine and configure overrides then read them back.
 */
package in.mellavo.common.flutter;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterPopupActivity extends FlutterBaseActivity
{
    private static FlutterEngineOperator engineOperator;
    private static String params;

    /**
     * Matches the signature FlutterEngineOperator looks up by reflection. A null operator launches
     * nothing and clears the stored operator.
     */
    public static void startActivity(Context context, FlutterEngineOperator operator, String params) {
        engineOperator = operator;
        if (engineOperator != null) {
            FlutterPopupActivity.params = params;
            Intent intent = new Intent(context, FlutterPopupActivity.class)
                    .putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.transparent.toString());
            context.startActivity(intent);
        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // The payload is forwarded through the channel, not through another activity start, so an
        // empty or null payload opens the popup without sending anything.
        if (engineOperator != null && params != null && !params.isEmpty()) {
            engineOperator.sendData(params, false);
        }
    }

    @Override
    @Nullable
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        return engineOperator != null ? engineOperator.getEngine() : null;
    }
}
