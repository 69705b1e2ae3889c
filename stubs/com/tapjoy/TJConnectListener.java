// Stand-in for the Tapjoy connect listener (ad service).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
