// Stand-in for the Adjust SDK (v4 API): records what it is given (events, push token, deep links,
// third-party sharing) in public static fields, sends nothing. No Adjust server answers here, so there is no
// adid and no attribution (null, as the real SDK answers before its server has).
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    public static final List<AdjustThirdPartySharing> thirdPartySharing = new CopyOnWriteArrayList<>();
    public static final List<Uri> deepLinks = new CopyOnWriteArrayList<>();
    public static volatile String pushToken;

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        thirdPartySharing.add(sharing);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        deepLinks.add(url);
    }

    public static void setPushToken(String token) {
        pushToken = token;
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static String getAdid() {
        return null;
    }

    public static AdjustAttribution getAttribution() {
        return null;
    }
}
