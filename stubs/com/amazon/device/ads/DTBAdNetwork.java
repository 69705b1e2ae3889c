// Stand-in for Amazon Publisher Services' mediation network names (ad service).
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
