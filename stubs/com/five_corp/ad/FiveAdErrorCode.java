// Stand-in for the FiveAd (LINE) SDK error codes (an ad network SDK that cannot be had here).
package com.five_corp.ad;

public enum FiveAdErrorCode {
    NO_FILL(2),
    INVALID_STATE(4);

    public final int value;

    FiveAdErrorCode(int value) {
        this.value = value;
    }
}
