// Stand-in for the Ignite client SDK's InstallationResponse model: an install task that succeeded.
package com.welsavel.ignite.cl.aidl.client.models;

public class InstallationResponse {
    private final String taskId;
    private final Application application;

    public InstallationResponse(String taskId, Application application) {
        this.taskId = taskId;
        this.application = application;
    }

    public String getTaskId() {
        return taskId;
    }

    public Application getApplication() {
        return application;
    }
}
