// Stand-in for Amazon Publisher Services' bid request (ad service): no request leaves the machine; loadAd answers
// through its callback on the main thread after the looper turns, with a response built from the request's slots,
// or with an error when the app is not registered or no slot was given.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    public void loadAd(DTBAdCallback callback) {
        final List<DTBAdSize> slots = new ArrayList<>(sizes);
        final boolean registered = AdRegistration.isRegistered();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!registered) callback.onFailure(new AdError("App is not registered with AdRegistration"));
            else if (slots.isEmpty()) callback.onFailure(new AdError("No ad slot in the request"));
            else callback.onSuccess(new DTBAdResponse(slots));
        });
    }
}
