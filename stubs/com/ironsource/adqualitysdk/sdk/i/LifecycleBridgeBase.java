// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.app.Application;

/**
 * Holds the host and fills state by calling the subclass's createState during construction.
 */
public abstract class LifecycleBridgeBase implements Application.ActivityLifecycleCallbacks, CallbackTarget {
    public final BridgeHost host;
    public BridgeState state;

    public LifecycleBridgeBase(BridgeHost host) {
        this.host = host;
        this.state = createState();
    }

    public abstract CallbackTarget getCallback();

    public abstract BridgeState createState();

    public abstract void showActivityView(Activity activity);

    public abstract void hideActivityView(Activity activity);
}
