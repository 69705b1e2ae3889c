/*
 * Handles the Ignite inventory request. On success, the package list from the response goes to
 * XPromoIgniteHandler.setAvailablePackages. On error, an inventory_fail action is tracked with the
 * error message, or an empty string when the message is null. The start, progress and scheduled
 * callbacks are empty, so only the final outcome reaches the handler.
 */
package in.mellavo.common;

import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback;
import com.welsavel.ignite.cl.aidl.client.models.AppsPackagesResponse;
import com.welsavel.ignite.cl.aidl.client.models.Progress;
import com.welsavel.ignite.cl.aidl.client.models.TaskInfo;

import in.mellavo.pspn.XPromoIgniteHandler;

import org.jetbrains.annotations.NotNull;

class PSDTXPromoInventoryCallback implements IResponseCallback<AppsPackagesResponse, com.welsavel.ignite.cl.aidl.client.models.error.Error, Progress> {
    //region Inventory Related
    @Override
    public void onStart(@NotNull TaskInfo taskInfo) {

    }

    @Override
    public void onProgress(@NotNull Progress progress) {

    }

    @Override
    public void onSuccess(@NotNull AppsPackagesResponse appsPackagesResponse) {
        XPromoIgniteHandler.setAvailablePackages(appsPackagesResponse.getPackages());
    }

    @Override
    public void onScheduled(@NotNull TaskInfo taskInfo) {

    }

    @Override
    public void onError(@NotNull com.welsavel.ignite.cl.aidl.client.models.error.Error errorObj) {
        String errorMsg = errorObj.getMessage();
        if (errorMsg == null) {
            errorMsg = "";
        }
        XPromoIgniteHandler.trackStiActions("inventory_fail", "", "", errorMsg, "");
    }
    //endregion

}
