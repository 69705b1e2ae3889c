// Stand-in for Firebase Auth. There is no Auth server here: each credential given is recorded (public static, for
// tests to read) and the sign-in fails, as the server does for a code it cannot verify; so no user is signed in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAuth {
    public static final List<AuthCredential> credentials = Collections.synchronizedList(new ArrayList<>());

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        credentials.add(credential);
        return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
                "The supplied auth credential could not be verified (no Auth server)."));
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
