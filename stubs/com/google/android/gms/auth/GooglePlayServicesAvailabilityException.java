// Stand-in for Google Play services' GooglePlayServicesAvailabilityException: Play services need user action.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends Exception {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
