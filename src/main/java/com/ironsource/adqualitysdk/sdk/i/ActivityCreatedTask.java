package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedTask extends ActivityTask {
    public ActivityCreatedTask(ActivityLifecycleBridge bridge, Activity activity, Bundle state) {
        super(bridge, activity, "created");
    }

    @Override
    void apply() {
        bridge.destroyed = false;
    }
}
