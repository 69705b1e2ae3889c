/*
 * Handles Google account sign-in and Google Play Games sign-in for a single stored Activity, which
 * init must set before any other method is used. signInWithGoogle and signInWithPlayGames each
 * build sign-in options, record an app pause reason and launch the sign-in screen with its own
 * request code. The host passes the returned result to handleSignInResult, which chooses a handler
 * by request code. The Google path sends the account as JSON to the JS callback
 * userObj.loginSuccessActions and tracks success or failure. The Play Games path exchanges the
 * server auth code for a Firebase credential.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.safedk.android.utils.Logger;

import in.mellavo.GameSpecific;
import in.mellavo.Util;

import org.json.JSONObject;

public class PSLogin {

    /**
     * Request codes that handleSignInResult uses to tell the two sign-in flows apart; they must
     * stay distinct from each other and from other request codes the Activity handles.
     */
    private static final int GOOGLE_SIGN_IN = 10001;
    private static final int GOOGLE_PLAY_GAMES_SIGN_IN = 10002;
    /**
     * Shared by every method here; it is null until init is called, and each sign-in call then
     * fails on it.
     */
    private static Activity activity;


    public static void init(Activity passedActivity){
        activity = passedActivity;
    }

    /**
     * acct must carry a server auth code, which signInWithPlayGames obtains through
     * requestServerAuthCode.
     */
    public static void firebaseAuthWithPlayGames(final GoogleSignInAccount acct) {
        Log.d("DTC2", "firebaseAuthWithPlayGames:" + acct.getId());
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        AuthCredential credential = PlayGamesAuthProvider.getCredential(acct.getServerAuthCode());
        auth.signInWithCredential(credential)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            Log.d("DTC2", "signInWithCredential:success");
                            auth.getCurrentUser();

                        }else {
                            // Sign in failed, log the error
                            Log.w("DTC2", "signInWithCredential:failure", task.getException());
                        }
                    }
                });
    }

    public static void signInWithGoogle() {
        // Asks for an ID token and the email address, using the value from
        // GameSpecific.getGoogleSignInClient(), the same value the Play Games flow passes for its
        // server auth code.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GameSpecific.getGoogleSignInClient())
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity,
                gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Records why the app is about to pause before the sign-in screen takes the foreground.
        PSUtil.setAppPauseReason("google_login_redirection");
        // The result comes back through the activity's onActivityResult with GOOGLE_SIGN_IN, which
        // handleSignInResult sends to handleGmailSignInResult.
        safedkStartActivityForResult(activity, signInIntent, GOOGLE_SIGN_IN);

    }

    public static void signInWithPlayGames() {
        // DEFAULT_GAMES_SIGN_IN with a server auth code is what firebaseAuthWithPlayGames later
        // exchanges for a credential.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(GameSpecific.getGoogleSignInClient())
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        PSUtil.setAppPauseReason("google_play_games_login_redirection");
        safedkStartActivityForResult(activity, signInIntent, GOOGLE_PLAY_GAMES_SIGN_IN);
    }

    private static boolean handleGmailSignInResult(int requestCode, int resultCode, Intent data) {

        // With no result intent there is no account to read, so this reports failure without
        // tracking anything.
        if (data == null) {
            return false;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            // getResult throws ApiException when sign-in did not succeed; its status code is
            // tracked below.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // Errors while building the JSON or calling the JS side are swallowed, so success is
            // still tracked and true returned.
            try {
                JSONObject obj = new JSONObject();
                obj.put("googleId", account.getId());
                obj.put("email", account.getEmail());
                obj.put("name", account.getDisplayName());
                obj.put("photoUrl", account.getPhotoUrl());
                obj.put("type", "google");
                Util.sendJSCallBack("userObj.loginSuccessActions",obj.toString());

            } catch (Exception e) {
                //Do Nothing
            }
            Track.trackCounter("home","google_login","success","","","","","","");
        } catch (ApiException e) {
            // The status code is turned into a string by concatenation, for example 12501 becomes
            // "12501".
            Track.trackCounter("logic", "", "", "google_login", "fail" , "" + e.getStatusCode(), "", "", "");
            return false;
        }
        return true;
    }

    private static boolean handlePlayGamesSignInResult(int requestCode, int resultCode, Intent data){
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A null result counts as a failure, and neither Firebase nor tracking is called.
        if (result == null) return false;

        if(result.isSuccess()){
            Log.d("DTC2", "result success google play games sign in ");
            // Only a successful result reaches Firebase, and true is returned before the Firebase
            // sign-in completes.
            firebaseAuthWithPlayGames(result.getSignInAccount());
            return true;
        } else {
            Log.d("DTC2", "result fail google play games sign in ");
            result.getStatus().getStatusMessage();

            return false;
        }
    }

    public static boolean handleSignInResult(int requestCode, int resultCode, Intent data){
        // Unknown request codes return false, so the caller can tell this class did not handle the
        // result.
        switch (requestCode){
            case GOOGLE_SIGN_IN:
                return handleGmailSignInResult(requestCode, resultCode, data);
            case GOOGLE_PLAY_GAMES_SIGN_IN:
                return handlePlayGamesSignInResult(requestCode,resultCode, data);
            default:
                return false;

        }
    }

    /* Starts the activity, skipping a null intent */
    public static void safedkStartActivityForResult(Activity callerActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is skipped silently; otherwise the activity starts it and later receives
        // the result with requestCode.
        if (intent == null) {
            return;
        }
        callerActivity.startActivityForResult(intent, requestCode);
    }


}
