// Stand-in for the AppLovin MAX SDK's error class (ad service): the MaxError the stand-in ads report, and the base
// of MaxAdapterError.
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

public class MaxErrorImpl implements MaxError {
    private final int code;
    private final String message;
    private final MaxAdWaterfallInfo waterfall;

    public MaxErrorImpl(int code, String message) {
        this(code, message, null);
    }

    public MaxErrorImpl(int code, String message, MaxAdWaterfallInfo waterfall) {
        this.code = code;
        this.message = message;
        this.waterfall = waterfall;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=\"" + message + "\"}";
    }
}
