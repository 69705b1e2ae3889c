// Stand-in for Volley's BaseHttpStack: performs one request over HTTP and returns the answer.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;

public abstract class BaseHttpStack {
    public abstract NetworkResponse executeRequest(Request<?> request) throws IOException, AuthFailureError;
}
