// Stand-in for the mediation host's AdData (the mediation SDK cannot be had here): the settings of
// one ad unit that the host hands to an adapter, plus the bid payload (serverData) when bidding.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Map;

public class AdData {
    private final String serverData;
    private final Map<String, Object> configuration;
    private final Map<String, Object> adUnitData;

    public AdData(String serverData, Map<String, Object> configuration, Map<String, Object> adUnitData) {
        this.serverData = serverData;
        this.configuration = configuration;
        this.adUnitData = adUnitData;
    }

    public String getServerData() {
        return serverData;
    }

    public String getString(String key) {
        Object value = configuration == null ? null : configuration.get(key);
        return value == null ? null : value.toString();
    }

    public Map<String, Object> getAdUnitData() {
        return adUnitData;
    }
}
