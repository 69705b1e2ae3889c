package in.mellavo.common.flutter;

import in.mellavo.common.PSUtil;

import io.flutter.embedding.android.FlutterActivity;

/**
 * Base of the Flutter host activities. It keeps, for the game side, whether a Flutter activity is
 * about to start (set by FlutterEngineOperator, cleared once the activity is shown) and whether a
 * Flutter activity is in front (from its resume to its stop), and tells PSUtil of each lifecycle
 * step.
 */
public class FlutterBaseActivity extends FlutterActivity {
    private static boolean isFlutterActivityStartPending = false;
    private static boolean isMovingToFlutter = false;

    public static void setIsFlutterActivityStartPending(boolean pending) {
        isFlutterActivityStartPending = pending;
    }

    public static boolean getIsFlutterActivityStartPending() {
        return isFlutterActivityStartPending;
    }

    public static boolean getIsMovingToFlutter() {
        return isMovingToFlutter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        PSUtil.onFlutterStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PSUtil.onFlutterRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isMovingToFlutter = true;
        isFlutterActivityStartPending = false;
        PSUtil.onFlutterResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PSUtil.onFlutterPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isMovingToFlutter = false;
        PSUtil.onFlutterStop();
    }
}
