// Stand-in for the mediation host's network-adapter base (the mediation SDK cannot be had here). The
// host creates one network adapter per network by class name and initialises it once.
package com.unity3d.mediation.adapters.levelplay;

import android.content.Context;
import android.util.Log;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.unity3d.mediation.LevelPlay;
import java.util.List;

public abstract class LevelPlayBaseAdapter {
    public abstract String getAdapterVersion();

    public abstract String getNetworkSDKVersion();

    public abstract void init(AdData adData, Context context, NetworkInitializationListener listener);

    public boolean isUsingActivityBeforeImpression(LevelPlay.AdFormat adFormat) {
        return true;
    }

    public void setMetaData(String key, List<String> values) {
    }

    /** Adapter debug logging follows the host's log tag level. */
    public boolean isAdaptersDebugEnabled() {
        return Log.isLoggable("LevelPlay", Log.DEBUG);
    }
}
