// Stand-in for the Adjust SDK's AdjustThirdPartySharing: whether data may be shared with third parties.
package com.adjust.sdk;

public class AdjustThirdPartySharing {
    public Boolean isEnabled;

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public String toString() {
        return "AdjustThirdPartySharing(isEnabled=" + isEnabled + ")";
    }
}
