// Stand-in for Play Core's InstallErrorCode: the install error codes these stand-ins answer with.
package com.google.android.play.core.install.model;

public @interface InstallErrorCode {
    int ERROR_DOWNLOAD_NOT_PRESENT = -7;
}
