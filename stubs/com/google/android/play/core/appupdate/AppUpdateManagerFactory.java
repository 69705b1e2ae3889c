// Stand-in for Play Core's AppUpdateManagerFactory. There is no store here, so the manager answers that no update
// is available: getAppUpdateInfo() gives UPDATE_NOT_AVAILABLE, no update flow starts, completeUpdate() fails with
// ERROR_DOWNLOAD_NOT_PRESENT, and no install state ever reaches the listeners (kept in `listeners`, for tests).
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppUpdateManagerFactory {
    public static final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                return Tasks.forResult(new AppUpdateInfo(0, UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN));
            }

            @Override
            public Task<Void> completeUpdate() {
                return Tasks.forException(new InstallException(InstallErrorCode.ERROR_DOWNLOAD_NOT_PRESENT));
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
                return info.isUpdateTypeAllowed(appUpdateType);
            }

            @Override
            public void registerListener(InstallStateUpdatedListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(InstallStateUpdatedListener listener) {
                listeners.remove(listener);
            }
        };
    }
}
