// Stand-in for Glide's entry point: Glide.with(context) gives a RequestManager that loads images with the
// platform's BitmapFactory (see RequestBuilder).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
