// Stand-in for the Ignite client SDK's RequestConfig: request options, all left at their defaults here.
package com.welsavel.ignite.cl.aidl.client.common;

public class RequestConfig {
    public RequestConfig() {}
}
