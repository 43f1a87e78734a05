// Stand-in for the DraraTix SDK errors (an ad network SDK that cannot be had here).
package com.draratix.android.sdk.core;

public enum DraraTixErrors {
    NOT_INITIALIZED,
    NO_FILL,
    DISPLAY_ERROR
}
