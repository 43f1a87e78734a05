package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

public final class ShowActivityViewTask extends ActivityTask {
    public ShowActivityViewTask(ActivityLifecycleBridge bridge, Activity activity) {
        super(bridge, activity, "show");
    }

    @Override
    void apply() {
        bridge.activityHandler = new ActivityViewHandler(bridge.getRootView(activity));
        bridge.activityHandler.show();
    }
}
