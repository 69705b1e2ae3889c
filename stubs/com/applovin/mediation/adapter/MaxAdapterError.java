// Stand-in for the AppLovin MAX adapter API's error (ad service): the error categories an adapter reports, and an
// error carrying the third-party network's own code and message. The codes are the stand-in's.
package com.applovin.mediation.adapter;

import com.applovin.impl.mediation.MaxErrorImpl;

public class MaxAdapterError extends MaxErrorImpl {
    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(-5200, "Unspecified error");
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No fill");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5201, "Internal error");
    public static final MaxAdapterError NOT_INITIALIZED = new MaxAdapterError(-5202, "Adapter not initialized");
    public static final MaxAdapterError BAD_REQUEST = new MaxAdapterError(-5203, "Bad request");
    public static final MaxAdapterError INVALID_LOAD_STATE = new MaxAdapterError(-5204, "Invalid load state");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-5205, "Ad display failed");
    public static final MaxAdapterError AD_EXPIRED = new MaxAdapterError(-5206, "Ad expired");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(-5207, "Timeout");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-5208, "No connection");
    public static final MaxAdapterError SERVER_ERROR = new MaxAdapterError(-5209, "Server error");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5210, "Invalid configuration");

    /**
     * The network's own code and message are used only by toString here, and nothing returns them.
     * The SDK's MaxError reports them through getMediatedNetworkErrorCode and
     * getMediatedNetworkErrorMessage.
     */
    private final int thirdPartyErrorCode;
    private final String thirdPartyErrorMessage;

    public MaxAdapterError(int code, String message) {
        this(code, message, 0, "");
    }

    public MaxAdapterError(int code, String message, int thirdPartyErrorCode, String thirdPartyErrorMessage) {
        super(code, message);
        this.thirdPartyErrorCode = thirdPartyErrorCode;
        this.thirdPartyErrorMessage = thirdPartyErrorMessage;
    }

    @Override
    public String toString() {
        return "MaxAdapterError{code=" + getErrorCode() + ", message=\"" + getErrorMessage() + "\", thirdPartyCode="
                + thirdPartyErrorCode + ", thirdPartyMessage=\"" + thirdPartyErrorMessage + "\"}";
    }
}
