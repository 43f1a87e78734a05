// Stand-in for the other ad SDK's (com.amazon.device.ads) stored settings; that SDK cannot be had here.
// m() gives the event metric config JSON that the SDK saved from its server; the host (a test or an
// example) stores it with setEventMetricConfig.
package com.amazon.device.ads;

public class d2 {
    private static final d2 INSTANCE = new d2();
    private volatile String eventMetricConfig;

    public static d2 p() {
        return INSTANCE;
    }

    public String m() {
        return eventMetricConfig;
    }

    public void setEventMetricConfig(String json) {
        eventMetricConfig = json;
    }
}
