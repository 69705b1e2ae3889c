// Stand-in for Amazon Publisher Services' error (ad service): why a bid request got no answer.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}
