// Stand-in for the Ignite client SDK's IConnectionCallback: connection to the install service changed.
package com.welsavel.ignite.cl.aidl.client.callbacks;

public interface IConnectionCallback {
    void onConnected();

    void onDisconnected(String msg);
}
