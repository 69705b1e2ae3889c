// Stand-in for Amazon Publisher Services' MRAID policy (ad service).
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
