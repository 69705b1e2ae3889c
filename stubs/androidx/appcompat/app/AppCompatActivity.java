// Stand-in for AndroidX AppCompat's AppCompatActivity: the framework Activity, with no compatibility layer.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
