// Stand-in for Amazon Publisher Services' bid response (ad service): the slots the request asked for.
package com.amazon.device.ads;

import java.util.Collections;
import java.util.List;

public class DTBAdResponse {
    private final List<DTBAdSize> slots;

    DTBAdResponse(List<DTBAdSize> slots) {
        this.slots = Collections.unmodifiableList(slots);
    }

    @Override
    public String toString() {
        return "DTBAdResponse" + slots;
    }
}
