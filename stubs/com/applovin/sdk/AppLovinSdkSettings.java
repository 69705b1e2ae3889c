// Stand-in for the AppLovin MAX SDK's settings (ad service): keeps what the code sets (logging, creative debugger,
// ad units to initialise, mute, extra parameters such as the UID2 token) and gives it back.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {
    private boolean verboseLogging;
    private boolean creativeDebuggerEnabled = true;
    private boolean muted;
    private List<String> initializationAdUnitIds = new ArrayList<>();
    private final Map<String, String> extraParameters = new HashMap<>();

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean enabled) {
        verboseLogging = enabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public void setInitializationAdUnitIds(List<String> ids) {
        initializationAdUnitIds = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    public List<String> getInitializationAdUnitIds() {
        return initializationAdUnitIds;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "AppLovinSdkSettings{verbose=" + verboseLogging + ", creativeDebugger=" + creativeDebuggerEnabled
                + ", muted=" + muted + ", adUnits=" + initializationAdUnitIds + ", extras=" + extraParameters + "}";
    }
}
