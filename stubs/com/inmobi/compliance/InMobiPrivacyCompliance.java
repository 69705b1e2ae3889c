// Stand-in for the InMobi SDK's privacy settings (ad service): records the do-not-sell flag.
package com.inmobi.compliance;

import android.util.Log;

public class InMobiPrivacyCompliance {
    public static void setDoNotSell(boolean value) {
        Log.d("InMobiPrivacyCompliance", "doNotSell = " + value);
    }
}
