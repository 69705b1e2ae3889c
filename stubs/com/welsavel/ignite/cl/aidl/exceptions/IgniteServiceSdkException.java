// Stand-in for the Ignite client SDK's com.welsavel.ignite.cl.aidl.exceptions.IgniteServiceSdkException.
package com.welsavel.ignite.cl.aidl.exceptions;

public class IgniteServiceSdkException extends Exception {
    public IgniteServiceSdkException(String message) {
        super(message);
    }
}
