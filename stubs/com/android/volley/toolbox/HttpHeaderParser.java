// Stand-in for Volley's HttpHeaderParser: there is no cache, so an answer gives no cache entry.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

public class HttpHeaderParser {
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return null;
    }
}
