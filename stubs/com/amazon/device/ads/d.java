// Stand-in for the other ad SDK's (com.amazon.device.ads) ad type enum; that SDK cannot be had here.
package com.amazon.device.ads;

public enum d {
    DISPLAY,
    INTERSTITIAL,
    VIDEO
}
