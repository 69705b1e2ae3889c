// Stand-in for Mintegral's ad-revenue reporting (ad service, not rebuilt): nothing is sent; every report is recorded
// in order.
package com.mbridge.msdk.out.reveue;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MBridgeRevenueManager {
    public static final List<String> tracked = new ArrayList<>();

    public static void track(Context context, MBridgeRevenueParamsEntityForMax params) {
        tracked.add(params.toString());
        Log.d("MBridgeRevenueManager", "track " + params);
    }
}
