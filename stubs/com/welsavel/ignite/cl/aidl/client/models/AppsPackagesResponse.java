// Stand-in for the Ignite client SDK's AppsPackagesResponse model: the packages the service can install.
package com.welsavel.ignite.cl.aidl.client.models;

import java.util.List;

public class AppsPackagesResponse {
    private final List<String> packages;

    public AppsPackagesResponse(List<String> packages) {
        this.packages = packages;
    }

    public List<String> getPackages() {
        return packages;
    }
}
