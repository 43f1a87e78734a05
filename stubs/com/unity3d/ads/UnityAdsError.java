// Stand-in for the Unity Ads SDK error (an ad network SDK that cannot be had here).
package com.unity3d.ads;

public final class UnityAdsError {
    public static final int NOT_INITIALIZED = 1;
    public static final int NO_FILL = 2;
    public static final int SHOW_FAILED = 3;

    private final int code;
    private final String message;

    public UnityAdsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
