// Stand-in for Google Play services' GooglePlayServicesAvailabilityException: Play services need user action.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends Exception {
}
