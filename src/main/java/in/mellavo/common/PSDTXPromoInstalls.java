package in.mellavo.common;

import android.os.Bundle;

import com.welsavel.ignite.cl.aidl.IIgniteService;
import com.welsavel.ignite.cl.aidl.client.common.RequestConfig;

import in.mellavo.pspn.XPromoIgniteHandler;

/**
 * Cross-promotion installs through the Ignite service that PSDTIgniteSdkWrapper connects. The
 * connection state goes to XPromoIgniteHandler; on connect the inventory is asked for, and installs
 * and cancels go to the connected service.
 */
public class PSDTXPromoInstalls {

    public static void handleIgniteConnected() {
        XPromoIgniteHandler.setIgniteConnectionStatus(true);
        try {
            IIgniteService igniteService = PSDTIgniteSdkWrapper.igniteService;
            if (igniteService != null) {
                igniteService.getInventory(new PSDTXPromoInventoryCallback(), new Bundle(), new Bundle());
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void handleIgniteDisconnected(String msg) {
        XPromoIgniteHandler.setIgniteConnectionStatus(false);
    }

    /**
     * Progress, success and errors (also "not connected") come back through
     * PSDTXPromoInstallCallback. Without a service (init failed) the install is skipped.
     */
    public static void attemptInstall(String pkg) {
        try {
            IIgniteService igniteService = PSDTIgniteSdkWrapper.igniteService;
            if (igniteService != null) {
                igniteService.install(pkg, new PSDTXPromoInstallCallback(), new RequestConfig());
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void cancelTask(String taskId) {
        try {
            IIgniteService igniteService = PSDTIgniteSdkWrapper.igniteService;
            if (igniteService != null) {
                igniteService.cancelTask(taskId, new Bundle());
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }
}
