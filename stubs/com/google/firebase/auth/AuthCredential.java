// Stand-in for Firebase Auth's AuthCredential: a credential of one sign-in provider.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
