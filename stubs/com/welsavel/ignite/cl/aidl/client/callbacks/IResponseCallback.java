// Stand-in for the Ignite client SDK's IResponseCallback: the steps of one request to the install service
// (R response, E error, P progress).
package com.welsavel.ignite.cl.aidl.client.callbacks;

import com.welsavel.ignite.cl.aidl.client.models.TaskInfo;

public interface IResponseCallback<R, E, P> {
    void onStart(TaskInfo taskInfo);

    void onScheduled(TaskInfo taskInfo);

    void onProgress(P progress);

    void onSuccess(R response);

    void onError(E data);
}
