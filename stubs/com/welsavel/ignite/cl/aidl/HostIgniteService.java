// Stand-in for the on-device Ignite install service behind com.welsavel.ignite.cl.aidl.IIgniteService (a
// host). connect answers onConnected; the inventory lists the packages given through the static hook
// setInstallablePackages (none by default); an install of a listed package runs onStart, onScheduled,
// onProgress (downloading 0 and 100 %, installing 100 %) and onSuccess, one step a second on the main
// thread; a package not listed, or a request while not connected, gets onError. cancelTask stops a
// running install, which then ends in onError.
package com.welsavel.ignite.cl.aidl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welsavel.ignite.cl.aidl.client.callbacks.IConnectionCallback;
import com.welsavel.ignite.cl.aidl.client.callbacks.IResponseCallback;
import com.welsavel.ignite.cl.aidl.client.common.RequestConfig;
import com.welsavel.ignite.cl.aidl.client.models.AppDetailsResponse;
import com.welsavel.ignite.cl.aidl.client.models.AppListResponse;
import com.welsavel.ignite.cl.aidl.client.models.Application;
import com.welsavel.ignite.cl.aidl.client.models.AppsPackagesResponse;
import com.welsavel.ignite.cl.aidl.client.models.InstallationProgress;
import com.welsavel.ignite.cl.aidl.client.models.InstallationResponse;
import com.welsavel.ignite.cl.aidl.client.models.PerformActionResponse;
import com.welsavel.ignite.cl.aidl.client.models.Progress;
import com.welsavel.ignite.cl.aidl.client.models.TaskInfo;
import com.welsavel.ignite.cl.aidl.client.models.TaskInfoResponse;
import com.welsavel.ignite.cl.aidl.client.models.Version;
import com.welsavel.ignite.cl.aidl.client.models.error.Error;
import com.welsavel.ignite.cl.aidl.client.models.error.InstallationError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostIgniteService implements IIgniteService {
    private static final long STEP_MS = 1000;
    private static final List<String> installable = new ArrayList<>();
    private static int nextTask = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IConnectionCallback> callbacks = new ArrayList<>();
    private final Map<String, Runnable> running = new HashMap<>();
    private boolean connected;

    /** Host hook (tests, call files): the packages the service can install, comma-separated. */
    public static void setInstallablePackages(String packages) {
        synchronized (installable) {
            installable.clear();
            for (String p : packages.split(",")) {
                if (!p.trim().isEmpty()) installable.add(p.trim());
            }
        }
    }

    private static List<String> installablePackages() {
        synchronized (installable) {
            return new ArrayList<>(installable);
        }
    }

    @Override
    public Version version() {
        return null;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void connect(IConnectionCallback connectionCallback) {
        if (!callbacks.contains(connectionCallback)) callbacks.add(connectionCallback);
        if (!connected) {
            connected = true;
            for (IConnectionCallback c : new ArrayList<>(callbacks)) main.post(c::onConnected);
        } else {
            main.post(connectionCallback::onConnected);
        }
    }

    @Override
    public void disconnect(IConnectionCallback connectionCallback) {
        if (connectionCallback != null) callbacks.remove(connectionCallback);
        if (callbacks.isEmpty()) connected = false;
        if (connectionCallback != null) main.post(() -> connectionCallback.onDisconnected(null));
    }

    @Override
    public void install(IResponseCallback<InstallationResponse, InstallationError, InstallationProgress> callback, Bundle metadata, Bundle action, String[] data, RequestConfig config) {
        for (String pkg : data) install(pkg, callback, metadata, action, config);
    }

    @Override
    public void install(IResponseCallback<InstallationResponse, InstallationError, InstallationProgress> callback, Bundle metadata, String[] data, RequestConfig config) {
        install(callback, metadata, new Bundle(), data, config);
    }

    @Override
    public void install(IResponseCallback<InstallationResponse, InstallationError, InstallationProgress> callback, String[] data, RequestConfig config) {
        install(callback, new Bundle(), new Bundle(), data, config);
    }

    @Override
    public void install(String[] data, RequestConfig config) {
        install(null, new Bundle(), new Bundle(), data, config);
    }

    @Override
    public void install(String data, IResponseCallback<InstallationResponse, InstallationError, InstallationProgress> callback, Bundle metadata, Bundle action, RequestConfig config) {
        if (callback == null) return;
        String taskId = "task-" + nextTask++;
        Application app = new Application(data);
        if (!connected || !installablePackages().contains(data)) {
            String message = !connected ? "Not connected to the Ignite service" : "Package not available: " + data;
            main.post(() -> callback.onError(new InstallationError(message, taskId, app)));
            return;
        }
        TaskInfo info = new TaskInfo(taskId, app);
        Runnable[] steps = {
                () -> callback.onStart(info),
                () -> callback.onScheduled(info),
                () -> callback.onProgress(new InstallationProgress(taskId, 0, 0, app)),
                () -> callback.onProgress(new InstallationProgress(taskId, 100, 0, app)),
                () -> callback.onProgress(new InstallationProgress(taskId, 100, 1, app)),
                () -> callback.onSuccess(new InstallationResponse(taskId, app))
        };
        // what a cancel of this task answers
        running.put(taskId, () -> callback.onError(new InstallationError("Task cancelled", taskId, app)));
        for (int i = 0; i < steps.length; i++) {
            Runnable step = steps[i];
            boolean last = i == steps.length - 1;
            main.postDelayed(() -> {
                if (!running.containsKey(taskId)) return;
                if (last) running.remove(taskId);
                step.run();
            }, i * STEP_MS);
        }
    }

    @Override
    public void install(String data, IResponseCallback<InstallationResponse, InstallationError, InstallationProgress> callback, Bundle metadata, RequestConfig config) {
        install(data, callback, metadata, new Bundle(), config);
    }

    @Override
    public void install(String data, IResponseCallback<InstallationResponse, InstallationError, InstallationProgress> callback, RequestConfig config) {
        install(data, callback, new Bundle(), new Bundle(), config);
    }

    @Override
    public void install(String data, RequestConfig config) {
        install(data, null, new Bundle(), new Bundle(), config);
    }

    @Override
    public void cancelTask(String taskId, Bundle metadata) {
        Runnable end = running.remove(taskId);
        if (end != null) main.post(end);
    }

    @Override
    public void performAction(String packageName, String actionType, Bundle metadata, IResponseCallback<PerformActionResponse, Error, Progress> callback) {
        unserved(callback);
    }

    @Override
    public void getTaskInfo(String taskId, IResponseCallback<TaskInfoResponse, Error, Progress> callback, Bundle metadata) {
        unserved(callback);
    }

    @Override
    public void getApplications(IResponseCallback<AppListResponse, Error, Progress> callback) {
        unserved(callback);
    }

    @Override
    public void getApplications(IResponseCallback<AppListResponse, Error, Progress> callback, Bundle metadata) {
        unserved(callback);
    }

    @Override
    public void getApplications(IResponseCallback<AppListResponse, Error, Progress> callback, Bundle metadata, Bundle action) {
        unserved(callback);
    }

    @Override
    public void getApplicationDetails(String data, IResponseCallback<AppDetailsResponse, Error, Progress> callback) {
        unserved(callback);
    }

    @Override
    public void getApplicationDetails(String data, IResponseCallback<AppDetailsResponse, Error, Progress> callback, Bundle metadata) {
        unserved(callback);
    }

    @Override
    public void getApplicationDetails(String data, IResponseCallback<AppDetailsResponse, Error, Progress> callback, Bundle metadata, Bundle action) {
        unserved(callback);
    }

    @Override
    public void getInventory(IResponseCallback<AppsPackagesResponse, Error, Progress> callback, Bundle metadata, Bundle action) {
        if (callback == null) return;
        String taskId = "task-" + nextTask++;
        if (!connected) {
            main.post(() -> callback.onError(new Error("Not connected to the Ignite service", taskId)));
        } else {
            List<String> packages = installablePackages();
            main.post(() -> callback.onSuccess(new AppsPackagesResponse(packages)));
        }
    }

    /** Requests the game never makes: this host does not serve them. */
    private void unserved(IResponseCallback<?, Error, Progress> callback) {
        if (callback != null) main.post(() -> callback.onError(new Error("Not served by this stand-in", null)));
    }
}
