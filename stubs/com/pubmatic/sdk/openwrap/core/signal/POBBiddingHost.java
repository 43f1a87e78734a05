// Stand-in for the PubMatic OpenWrap SDK bidding hosts (an ad network SDK that cannot be had here).
package com.pubmatic.sdk.openwrap.core.signal;

public enum POBBiddingHost {
    UNITYLEVELPLAY
}
