// Stand-in for Volley's toolbox.Volley: makes a request queue over an HTTP stack (HurlStack by default).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        return new RequestQueue(stack != null ? stack : new HurlStack());
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }
}
