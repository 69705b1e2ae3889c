// Stand-in for the Ignite client SDK's entry object com.welsavel.ignite.cl.aidl.IgniteServiceSdk (a Kotlin
// object: INSTANCE). The install service on the device is a host: init reads the client id the real SDK
// reads from the manifest and returns the plain stand-in service (HostIgniteService); the auto-update
// flag is the service's setting, unknown (null) until set.
package com.welsavel.ignite.cl.aidl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welsavel.ignite.cl.aidl.exceptions.IgniteServiceSdkException;

public final class IgniteServiceSdk {
    public static final IgniteServiceSdk INSTANCE = new IgniteServiceSdk();

    private Boolean autoUpdateEnabled;

    private IgniteServiceSdk() {}

    public IIgniteService init(Context context, String appId, String clientSecret, boolean debug) throws IgniteServiceSdkException {
        String clientId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) clientId = info.metaData.getString("com.welsavel.ignite.aidl.CLIENT_ID");
        } catch (PackageManager.NameNotFoundException ignored) {}
        if (clientId == null || clientId.isEmpty()) {
            throw new IgniteServiceSdkException("com.welsavel.ignite.aidl.CLIENT_ID meta-data is missing");
        }
        return new HostIgniteService();
    }

    public Boolean getIsAutoUpdateEnabled() {
        return autoUpdateEnabled;
    }

    public void setAutoUpdateEnabled(boolean enabled) {
        autoUpdateEnabled = enabled;
    }
}
