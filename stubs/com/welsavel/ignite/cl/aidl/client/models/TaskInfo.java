// Stand-in for the Ignite client SDK's TaskInfo model: a task id and the app it is about.
package com.welsavel.ignite.cl.aidl.client.models;

public class TaskInfo {
    private final String taskId;
    private final Application application;

    public TaskInfo(String taskId, Application application) {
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
