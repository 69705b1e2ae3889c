// Stand-in for Glide's RequestBuilder: into(ImageView) decodes the model with BitmapFactory on a worker thread
// (a file path or file: URI from disk, an http(s) URL over HttpURLConnection) and sets the drawable on the main
// thread, unless the listener says it handled the result. When the system property game.server.base is set, it
// replaces the scheme, host and port of a URL, so no request leaves the machine.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

/**
 * Unlike Glide, keeps no cache and decodes every load afresh on two daemon threads.
 */
public class RequestBuilder<TranscodeType> {
    private static final ExecutorService loader = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "glide-load");
        t.setDaemon(true);
        return t;
    });
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String model;
    private RequestListener<TranscodeType> listener;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        listener = requestListener;
        return this;
    }

    /**
     * Unlike Glide, has no main-thread check and does not cancel an earlier load into the same
     * view, so two loads into one view may land in either order.
     */
    @SuppressWarnings("unchecked")
    public Target<TranscodeType> into(ImageView view) {
        Target<TranscodeType> target = new Target<TranscodeType>() {
            @Override
            public void onResourceReady(TranscodeType resource) {
                view.setImageDrawable((Drawable) resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }
        };
        boolean remote = model != null && (model.startsWith("http://") || model.startsWith("https://"));
        loader.execute(() -> {
            Bitmap bitmap = null;
            Exception cause = null;
            try {
                bitmap = remote ? fetch(model) : BitmapFactory.decodeFile(model != null && model.startsWith("file:")
                        ? Uri.parse(model).getPath() : model);
            } catch (Exception e) {
                cause = e;
            }
            Bitmap result = bitmap;
            Exception error = cause;
            main.post(() -> {
                if (result != null) {
                    TranscodeType resource = (TranscodeType) new BitmapDrawable(context.getResources(), result);
                    DataSource source = remote ? DataSource.REMOTE : DataSource.LOCAL;
                    if (listener == null || !listener.onResourceReady(resource, model, target, source, true)) {
                        target.onResourceReady(resource);
                    }
                } else {
                    GlideException e = new GlideException("Failed to load resource " + model, error);
                    if (listener == null || !listener.onLoadFailed(e, model, target, true)) target.onLoadFailed(null);
                }
            });
        });
        return target;
    }

    private static Bitmap fetch(String url) throws Exception {
        String base = System.getProperty("game.server.base");
        if (base != null && !base.isEmpty()) {
            // Not a Glide feature: the base loses its trailing slashes so the path keeps one
            // leading slash, and quoteReplacement keeps any $ or backslash in the base literal.
            url = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(base.replaceAll("/+$", "")));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
