// Stand-in for Volley's RequestQueue: each added request runs on a worker thread through the HTTP stack; a 2xx
// answer is parsed, and the result or the error is delivered on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.BaseHttpStack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final BaseHttpStack stack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService network = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "volley-network");
        t.setDaemon(true);
        return t;
    });

    public RequestQueue(BaseHttpStack stack) {
        this.stack = stack;
    }

    public <T> Request<T> add(Request<T> request) {
        network.execute(() -> {
            Response<T> response;
            try {
                NetworkResponse answer = stack.executeRequest(request);
                response = answer.statusCode / 100 == 2 ? request.parseNetworkResponse(answer)
                        : Response.error(new VolleyError(answer));
            } catch (VolleyError e) {
                response = Response.error(e);
            } catch (Exception e) {
                response = Response.error(new VolleyError(e));
            }
            Response<T> result = response;
            main.post(() -> {
                if (result.isSuccess()) request.deliverResponse(result.result);
                else request.deliverError(result.error);
            });
        });
        return request;
    }
}
