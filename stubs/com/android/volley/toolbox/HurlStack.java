// Stand-in for Volley's HurlStack: real HTTP over HttpURLConnection. When the system property game.server.base
// is set (e.g. http://127.0.0.1:PORT), it replaces the scheme, host and port of every request URL, so no request
// leaves the machine.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

public class HurlStack extends BaseHttpStack {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD"};
    /**
     * Connect and read timeouts are fixed at 10 seconds. Volley's HurlStack takes them from each
     * request's getTimeoutMs(), which is 2500 ms under the default retry policy.
     */
    private static final int TIMEOUT_MS = 10000;

    @Override
    public NetworkResponse executeRequest(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(local(request.getUrl())).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod(METHODS[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // This overwrites any Content-Type that getHeaders() supplied. Volley's HurlStack
                // sets it only when the request has none.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status == -1) throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) headers.put(header.getKey(), String.join(",", header.getValue()));
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = new byte[0];
            if (in != null) {
                try (InputStream stream = in) {
                    data = stream.readAllBytes();
                }
            }
            return new NetworkResponse(status, data, headers);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Volley's HurlStack reads no such system property. Here, trailing slashes are cut from the
     * base before it replaces the URL's scheme and authority, and the path and query are kept.
     */
    static String local(String url) {
        String base = System.getProperty("game.server.base");
        if (base == null || base.isEmpty()) return url;
        return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(base.replaceAll("/+$", "")));
    }
}
