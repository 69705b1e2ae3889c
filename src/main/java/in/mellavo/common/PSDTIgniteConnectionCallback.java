/*
 * Passes Ignite service connection events on to PSDTXPromoInstalls and logs each one at debug
 * level. An exception thrown while handling a disconnect is caught and sent to
 * Analytics.logException, while one from the connect handler reaches the caller.
 */
package in.mellavo.common;

import android.util.Log;

import com.welsavel.ignite.cl.aidl.client.callbacks.IConnectionCallback;

class PSDTIgniteConnectionCallback implements IConnectionCallback {

    @Override
    public void onConnected() {
        Log.d("DTC2", "Ignite Connected with Ignite Service");
        PSDTXPromoInstalls.handleIgniteConnected();
    }

    @Override
    public void onDisconnected(String msg) {
        try {
            Log.d("DTC2", "Ignite Disconnected with Ignite Service:" + msg);
            PSDTXPromoInstalls.handleIgniteDisconnected(msg);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }
}
