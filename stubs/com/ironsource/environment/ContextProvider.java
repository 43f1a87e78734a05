// Stand-in for the mediation host's context provider (the mediation SDK cannot be had here): the
// host tells it which activity is in front; adapters read it.
package com.ironsource.environment;

import android.app.Activity;

public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();
    private Activity currentActiveActivity;

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActiveActivity() {
        return currentActiveActivity;
    }

    public void onResume(Activity activity) {
        currentActiveActivity = activity;
    }
}
