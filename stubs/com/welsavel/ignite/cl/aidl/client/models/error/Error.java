// Stand-in for the Ignite client SDK's error model: what went wrong, and for which task.
package com.welsavel.ignite.cl.aidl.client.models.error;

public class Error {
    private final String message;
    private final String taskId;

    public Error(String message, String taskId) {
        this.message = message;
        this.taskId = taskId;
    }

    public String getMessage() {
        return message;
    }

    public String getTaskId() {
        return taskId;
    }
}
