package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

/** A lifecycle event of the tracked activity: updates the bridge, then tells the core. */
abstract class ActivityTask implements Runnable {
    final ActivityLifecycleBridge bridge;
    final Activity activity;
    private final String event;

    ActivityTask(ActivityLifecycleBridge bridge, Activity activity, String event) {
        this.bridge = bridge;
        this.activity = activity;
        this.event = event;
    }

    void apply() {
    }

    @Override
    public final void run() {
        if (!bridge.enabled || !ActivityLifecycleBridge.isTargetActivity(bridge, activity)) {
            return;
        }
        apply();
        bridge.host.onActivityEvent(activity, event);
    }
}
