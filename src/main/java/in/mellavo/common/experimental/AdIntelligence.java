package in.mellavo.common.experimental;

import android.app.Activity;

/**
 * Ad intelligence (experimental; see PSConstants.AD_INTELLIGENCE_FILE and AD_INTEL_SERVER). Only
 * the activity is kept: nothing in this tree asks it for more.
 */
public class AdIntelligence {
    private static Activity activity;

    public static void init(Activity activity) {
        AdIntelligence.activity = activity;
    }
}
