// Stand-in for Amazon Publisher Services' bid callback (ad service).
package com.amazon.device.ads;

import androidx.annotation.NonNull;

public interface DTBAdCallback {
    void onFailure(@NonNull AdError error);

    void onSuccess(@NonNull DTBAdResponse response);
}
