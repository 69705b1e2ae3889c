// Stand-in for the Ignite client SDK's InstallationProgress model: the phase (action: 0 downloading,
// 1 installing) and its percentage for one install task.
package com.welsavel.ignite.cl.aidl.client.models;

public class InstallationProgress {
    private final String taskId;
    private final double value;
    private final int action;
    private final Application application;

    public InstallationProgress(String taskId, double value, int action, Application application) {
        this.taskId = taskId;
        this.value = value;
        this.action = action;
        this.application = application;
    }

    public String getTaskId() {
        return taskId;
    }

    public double getValue() {
        return value;
    }

    public int getAction() {
        return action;
    }

    public Application getApplication() {
        return application;
    }
}
