// Stand-in for the mediation host's adapter helpers (the mediation SDK cannot be had here).
package com.ironsource.mediationsdk;

import android.content.Context;
import android.content.res.Configuration;

public final class AdapterUtils {
    private AdapterUtils() {
    }

    /** A tablet-sized screen: the large or extra-large screen layout. */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
