// Stand-in for the Smaato SDK ad request parameters (an ad network SDK that cannot be had here): the
// bid payload to load; a blank payload is refused.
package com.smaato.sdk.rewarded;

public final class AdRequestParams {
    final String bidPayload;

    public AdRequestParams(String bidPayload) {
        if (bidPayload.trim().isEmpty()) throw new IllegalArgumentException("blank bid payload");
        this.bidPayload = bidPayload;
    }
}
