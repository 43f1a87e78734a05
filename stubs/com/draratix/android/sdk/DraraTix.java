// Stand-in for the DraraTix SDK entry (an ad network SDK that cannot be had here): keeps the app id
// given at init; loads before init fail.
package com.draratix.android.sdk;

import android.content.Context;

public final class DraraTix {
    private static String appId;

    private DraraTix() {
    }

    public static String getVersion() {
        return "0.0-stand-in";
    }

    public static void initialize(Context context, String appId) {
        DraraTix.appId = appId;
    }

    public static boolean isInitialized() {
        return appId != null;
    }
}
