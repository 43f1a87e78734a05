// Stand-in for the FiveAd (LINE) SDK bid data (an ad network SDK that cannot be had here).
package com.five_corp.ad;

public final class BidData {
    final String bidResponse;

    public BidData(String bidResponse, String watermark) {
        this.bidResponse = bidResponse;
    }
}
