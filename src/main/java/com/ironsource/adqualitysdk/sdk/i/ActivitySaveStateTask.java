package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.os.Bundle;

public final class ActivitySaveStateTask extends ActivityTask {
    public ActivitySaveStateTask(ActivityLifecycleBridge bridge, Activity activity, Bundle state) {
        super(bridge, activity, "saveState");
    }
}
