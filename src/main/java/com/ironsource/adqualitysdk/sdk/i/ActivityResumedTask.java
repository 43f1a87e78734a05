package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

public final class ActivityResumedTask extends ActivityTask {
    public ActivityResumedTask(ActivityLifecycleBridge bridge, Activity activity) {
        super(bridge, activity, "resumed");
    }

    @Override
    void apply() {
        bridge.paused = false;
    }
}
