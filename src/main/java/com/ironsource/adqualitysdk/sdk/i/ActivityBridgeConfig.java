package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

/** The bridge's settings, read from the spec the core hands in. */
public final class ActivityBridgeConfig implements BridgeState {
    public final String targetClassName;
    public final boolean exactClassMatch;
    public final boolean runCallbacksImmediately;
    public final String scanTarget;
    public final int scanMode;
    public final JSONObject scanOptions;

    public ActivityBridgeConfig(JSONObject spec) {
        this.targetClassName = spec.optString("targetClass");
        this.exactClassMatch = spec.optBoolean("exactClassMatch");
        this.runCallbacksImmediately = spec.optBoolean("runCallbacksImmediately");
        this.scanTarget = spec.optString("scanTarget");
        this.scanMode = spec.optInt("scanMode");
        this.scanOptions = spec.optJSONObject("scanOptions");
    }
}
