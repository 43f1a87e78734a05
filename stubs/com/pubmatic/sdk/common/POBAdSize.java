// Stand-in for the PubMatic OpenWrap SDK ad sizes (an ad network SDK that cannot be had here).
package com.pubmatic.sdk.common;

public final class POBAdSize {
    public static final POBAdSize BANNER_SIZE_320x50 = new POBAdSize();
    public static final POBAdSize BANNER_SIZE_728x90 = new POBAdSize();
    public static final POBAdSize BANNER_SIZE_320x100 = new POBAdSize();
    public static final POBAdSize BANNER_SIZE_300x250 = new POBAdSize();

    private POBAdSize() {
    }
}
