// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

/** The core side of a lifecycle bridge: told of each event on the tracked activity. */
public interface BridgeHost {
    void onActivityEvent(Activity activity, String event);
}
