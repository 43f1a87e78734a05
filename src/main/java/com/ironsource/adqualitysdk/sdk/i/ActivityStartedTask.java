package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

public final class ActivityStartedTask extends ActivityTask {
    public ActivityStartedTask(ActivityLifecycleBridge bridge, Activity activity) {
        super(bridge, activity, "started");
    }
}
