// Stand-in for the UID2 client's identity request (ad-identity service, not rebuilt): the identity a token is asked
// for, here an e-mail (normalised and hashed by the code).
package com.uid2.data;

public abstract class IdentityRequest {
    private final String value;

    IdentityRequest(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static final class Email extends IdentityRequest {
        public Email(String email) {
            super(email);
        }
    }
}
