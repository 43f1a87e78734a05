package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

public final class HideActivityViewTask extends ActivityTask {
    public HideActivityViewTask(ActivityLifecycleBridge bridge, Activity activity) {
        super(bridge, activity, "hide");
    }

    @Override
    void apply() {
        if (bridge.activityHandler != null) {
            bridge.activityHandler.hide();
        }
    }
}
