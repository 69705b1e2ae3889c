// Stand-in for Google Play services' Auth entry point. Auth.GoogleSignInApi reads what the sign-in screen gave back:
// no Google account is signed in on this machine, so the result holds no account, only a status, read from the int
// extra "googleSignInStatus", SIGN_IN_CANCELLED when absent (the user left the screen); a null intent gives null.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = data -> data == null ? null
            : new GoogleSignInResult(null, new Status(data.getIntExtra("googleSignInStatus", GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));

    private Auth() {
    }
}
