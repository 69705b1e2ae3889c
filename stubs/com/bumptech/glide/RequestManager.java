// Stand-in for Glide's RequestManager: starts a request for a model (a file path, file: URI or http(s) URL).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(String model) {
        return new RequestBuilder<>(context, model);
    }
}
