// Stand-in for Volley's AuthFailureError: thrown while building a request's headers or body.
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
