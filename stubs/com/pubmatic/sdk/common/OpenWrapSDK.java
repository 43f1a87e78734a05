// Stand-in for the PubMatic OpenWrap SDK (an ad network SDK that cannot be had here): initialises
// from its config and keeps the COPPA flag that bid signals carry. Shows no ads.
package com.pubmatic.sdk.common;

import android.content.Context;

public final class OpenWrapSDK {
    public enum LogLevel { Debug }

    private static boolean coppa;

    private OpenWrapSDK() {
    }

    public static String getVersion() {
        return "0.0-stand-in";
    }

    public static void setLogLevel(LogLevel level) {
    }

    public static void setCoppa(boolean enabled) {
        coppa = enabled;
    }

    public static boolean isCoppa() {
        return coppa;
    }

    /** A config without a publisher id or with a profile id below 1 fails with code 1001. */
    public static void initialize(Context context, OpenWrapSDKConfig config, OpenWrapSDKInitializer.Listener listener) {
        if (config.publisherId.isEmpty() || config.profileId < 1) {
            listener.onFailure(new POBError(1001, "Invalid publisher or profile id"));
        } else {
            listener.onSuccess();
        }
    }
}
