// Stand-in for Google Play services' CommonStatusCodes: the status codes these stand-ins answer with.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int INTERNAL_ERROR = 8;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SUCCESS: return "SUCCESS";
            case INTERNAL_ERROR: return "INTERNAL_ERROR";
            default: return "unknown status code: " + statusCode;
        }
    }
}
