package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

public final class ActivityStoppedTask extends ActivityTask {
    public ActivityStoppedTask(ActivityLifecycleBridge bridge, Activity activity) {
        super(bridge, activity, "stopped");
    }
}
