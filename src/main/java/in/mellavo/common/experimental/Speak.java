package in.mellavo.common.experimental;

import android.app.Activity;

/**
 * Speech input (experimental). Its result comes back to PSUtil.onActivityResult with request code
 * PSConstants.REQ_CODE_SPEECH_INPUT.
 */
public class Speak {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        Speak.activity = activity;
    }
}
