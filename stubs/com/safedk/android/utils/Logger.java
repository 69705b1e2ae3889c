// Stand-in for SafeDK's logger (ad-safety service, not rebuilt): writes the message to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
