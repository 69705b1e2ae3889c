// Stand-in for the Ignite client SDK's Application model: the app a task is about.
package com.welsavel.ignite.cl.aidl.client.models;

public class Application {
    private final String packageName;

    public Application(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
