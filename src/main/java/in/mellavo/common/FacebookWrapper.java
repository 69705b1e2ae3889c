package in.mellavo.common;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;

/**
 * Holds the Facebook callback manager that activity results are offered to, and answers the
 * current Facebook access token.
 */
public class FacebookWrapper {
    private static Activity activity;
    private static FacebookWrapper facebookWrapper;
    private final CallbackManager callbackManager;

    private FacebookWrapper() {
        callbackManager = CallbackManager.Factory.create();
    }

    public static void setActivity(Activity activity) {
        FacebookWrapper.activity = activity;
    }

    /**
     * Made on the first call. Until then getCallbackManager returns null.
     */
    public static FacebookWrapper get() {
        if (facebookWrapper == null) {
            facebookWrapper = new FacebookWrapper();
        }
        return facebookWrapper;
    }

    public static CallbackManager getCallbackManager() {
        return facebookWrapper != null ? facebookWrapper.callbackManager : null;
    }

    /**
     * "" when nobody is logged in to Facebook.
     */
    public static String getAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null ? accessToken.getToken() : "";
    }
}
