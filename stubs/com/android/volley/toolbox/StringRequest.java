// Stand-in for Volley's StringRequest: the answer body decoded with the charset of its Content-Type
// (ISO-8859-1 when none is named).
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, charset(response, StandardCharsets.ISO_8859_1)),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) listener.onResponse(response);
    }

    static Charset charset(NetworkResponse response, Charset fallback) {
        String type = response.headers == null ? null : response.headers.get("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    try {
                        return Charset.forName(pair[1].trim());
                    } catch (RuntimeException e) {
                        // A charset name that Java can't use falls back to ISO-8859-1 here, while
                        // Volley's StringRequest decodes with the platform default charset in that
                        // case.
                        return fallback;
                    }
                }
            }
        }
        return fallback;
    }
}
