package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

public final class ActivityDestroyedTask extends ActivityTask {
    public ActivityDestroyedTask(ActivityLifecycleBridge bridge, Activity activity) {
        super(bridge, activity, "destroyed");
    }

    @Override
    void apply() {
        bridge.destroyed = true;
    }
}
