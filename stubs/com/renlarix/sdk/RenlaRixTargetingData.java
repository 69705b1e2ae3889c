// Stand-in for the RenlaRix ad SDK's targeting data (ad service, not rebuilt): records the extended user ids the
// code hands over, by source.
package com.renlarix.sdk;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class RenlaRixTargetingData {
    public static final Map<String, String> extendedUserIds = new LinkedHashMap<>();

    public static void setExtendedUserId(String source, String id) {
        extendedUserIds.put(source, id);
        Log.d("RenlaRixTargetingData", "extended user id " + source + " = " + id);
    }
}
