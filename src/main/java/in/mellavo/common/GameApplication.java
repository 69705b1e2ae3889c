package in.mellavo.common;

import android.app.Application;

/**
 * The app's Application (manifest android:name).
 */
public class GameApplication extends Application {
}
