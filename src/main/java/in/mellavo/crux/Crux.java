/*
 * Holds a process-wide Activity and Context for the Crux SDK wrappers and starts the SDK
 * configuration from numeric app and key ids. The setters must run before code such as
 * ComplianceBridge reads these fields, or those readers receive null.
 */
package in.mellavo.crux;

import android.app.Activity;
import android.content.Context;

import co.mellavo.crux_sdk_android.configProvider.ConfigProvider;
import co.mellavo.crux_sdk_android.configProvider.GlobalSettings;

public class Crux {
  private static Activity activity;
  private static Context context;

  public static Activity getActivity() {
    return activity;
  }

  public static Context getContext() {
    return context;
  }

  public static void init(int appId, int sdkKey) {
    // The integers are converted with Integer.toString, so 42 becomes "42", because GlobalSettings
    // takes string ids.
    GlobalSettings settings = new GlobalSettings(Integer.toString(appId), Integer.toString(sdkKey));
    ConfigProvider.Companion.initialiseSDKConfig(settings);
  }

  public static void setActivity(Activity activity) {
    Crux.activity = activity;
  }

  public static void setContext(Context context) {
    Crux.context = context;
  }
}
