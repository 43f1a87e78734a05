// Stand-in for the PubMatic OpenWrap SDK ad formats (an ad network SDK that cannot be had here).
package com.pubmatic.sdk.common;

public enum POBAdFormat {
    BANNER,
    MREC,
    INTERSTITIAL
}
