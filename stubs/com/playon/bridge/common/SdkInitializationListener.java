// Stand-in for the PlayOn audio-ad SDK's initialisation listener (ad service).
package com.playon.bridge.common;

public interface SdkInitializationListener {
    void onInitializationFinished();

    void onInitializationFailed(int code, String message);
}
