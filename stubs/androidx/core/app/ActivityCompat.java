// Stand-in for AndroidX Core's ActivityCompat: runtime-permission calls go to the activity itself.
package androidx.core.app;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) throw new IllegalArgumentException("Permission request for permissions "
                    + java.util.Arrays.toString(permissions) + " must not contain null or empty values");
        }
        // Always calls Activity.requestPermissions, while AndroidX itself answers
        // onRequestPermissionsResult before Android 6.0.
        activity.requestPermissions(permissions, requestCode);
    }
}
