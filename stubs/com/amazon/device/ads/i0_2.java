// Stand-in for the bid SDK's ad response (com.amazon.device.ads), used by app/webview/telemetry and the
// AmazonValueHandlers; that SDK cannot be had here. Only the values the project reads (the version by
// reflection, in AmazonClassRegistry).
package com.amazon.device.ads;

public class i0_2 {
    private static final String version = "0.0.0-standin";

    private final Object j;
    private final Object m;
    private final Object q;

    public i0_2(Object j, Object m, Object q) {
        this.j = j;
        this.m = m;
        this.q = q;
    }

    public Object j() {
        return j;
    }

    public Object m() {
        return m;
    }

    public Object q() {
        return q;
    }
}
