// Stand-in for the Ignite client SDK's InstallationError model: an install task that failed, with its app.
package com.welsavel.ignite.cl.aidl.client.models.error;

import com.welsavel.ignite.cl.aidl.client.models.Application;

public class InstallationError extends Error {
    private final Application application;

    public InstallationError(String message, String taskId, Application application) {
        super(message, taskId);
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
