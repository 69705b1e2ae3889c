/*
 * Receives Ignite events for cross-promotion installs and reports them to XPromoIgniteHandler,
 * both as tracking actions and as per-package install state keyed by task id. Each callback takes
 * the package name from the task's application and skips the state update when that name is null
 * or empty. It passes a phase and a progress value, with -1 in any slot it does not fill. In these
 * callbacks, phase 2 is sent on success or when the package is already installed, and 3 on an
 * error while the app is absent.
 */
package in.mellavo.common;

import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback;
import com.welsavel.ignite.cl.aidl.client.models.Application;
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress;
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse;
import com.welsavel.ignite.cl.aidl.client.models.TaskInfo;
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError;

import in.mellavo.pspn.XPromoIgniteHandler;

import org.jetbrains.annotations.NotNull;

class PSDTXPromoInstallCallback implements IResponseCallback<InstallationResponse, InstallationError, InstallationProgress> {
    @Override
    public void onStart(@NotNull TaskInfo taskInfo) {
        String taskId = taskInfo.getTaskId();
        Application app = taskInfo.getApplication();
        String pkg = "";
        if (app != null) {
            pkg = app.getPackageName();
            // download_start is tracked even when the package name is missing, with an empty
            // string in place of null.
            XPromoIgniteHandler.trackStiActions("download_start", "", "", "", (pkg != null ? pkg : ""));
            if (pkg != null && !pkg.equals("")) {
                XPromoIgniteHandler.updateInstallState(taskId, pkg, -1, -1);
            }
        }
    }

    @Override
    public void onProgress(@NotNull InstallationProgress installationProgress) {
        String taskId = installationProgress.getTaskId();
        double progress = installationProgress.getValue();
        int phase = installationProgress.getAction();
        String pkg = installationProgress.getApplication().getPackageName();
        if (pkg != null && !pkg.equals("")) {
            // The cast truncates the double progress toward zero, so 99.9 is stored as 99.
            XPromoIgniteHandler.updateInstallState(taskId, pkg, phase, (int) progress);
        }
    }

    @Override
    public void onSuccess(@NotNull InstallationResponse installationResponse) {
        String taskId = installationResponse.getTaskId();
        String pkg = installationResponse.getApplication().getPackageName();
        if (pkg == null) {
            pkg = "";
        }
        XPromoIgniteHandler.trackStiActions(PSConstants.TRACK_INSTALL_SUCCESS, "", "", "", pkg);
        if (!pkg.equals("")) {
            XPromoIgniteHandler.updateInstallState(taskId, pkg, 2, -1);
        }
    }

    @Override
    public void onScheduled(@NotNull TaskInfo taskInfo) {
        String taskId = taskInfo.getTaskId();
        Application app = taskInfo.getApplication();
        String pkg = "";
        if (app != null) {
            pkg = app.getPackageName();
        }
        if (pkg != null && !pkg.equals("")) {

            int phase = -1;
            // If the app is already on the device when the task is scheduled, the state goes
            // straight to 2 instead of -1.
            if (PSUtil.isAppInstalled(pkg)) {
                phase = 2;
            }
            XPromoIgniteHandler.updateInstallState(taskId, pkg, phase, -1);
        }

    }

    @Override
    public void onError(@NotNull InstallationError installationError) {
        String taskId = installationError.getTaskId();
        String errors = installationError.getMessage();
        Application app = installationError.getApplication();
        // Task id, package and message all default to empty strings, so the tracking and state
        // calls below never receive null.
        if (taskId == null) {
            taskId = "";
        }
        String pkg = "";
        if (app != null) {
            pkg = app.getPackageName();
        }
        if (pkg == null) {
            pkg = "";
        }
        String event = "download_fail";
        // This is read before updateInstallState below, so it holds the phase reached before this
        // error: a last phase of 1 gives install_fail, and any other value gives download_fail.
        int lastPhase = XPromoIgniteHandler.getLastProgressPhase(pkg);
        if (lastPhase == 1) {
            event = "install_fail";
        }

        if (errors == null) {
            errors = "";
        }
        XPromoIgniteHandler.trackStiActions(event, "", "", errors, pkg);

        if (!pkg.equals("")) {

            int phase = 3;
            // An error still records phase 2 if the package turns out to be installed anyway.
            if (PSUtil.isAppInstalled(pkg)) {
                phase = 2;
            }
            XPromoIgniteHandler.updateInstallState(taskId, pkg, phase, -1);
        }
    }
}
