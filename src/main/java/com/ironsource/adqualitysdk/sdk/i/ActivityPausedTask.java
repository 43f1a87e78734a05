package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

public final class ActivityPausedTask extends ActivityTask {
    public ActivityPausedTask(ActivityLifecycleBridge bridge, Activity activity) {
        super(bridge, activity, "paused");
    }

    @Override
    void apply() {
        bridge.paused = true;
    }
}
