// Stand-in for the InMobi SDK's initialisation listener (ad service): a null error means initialised.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
