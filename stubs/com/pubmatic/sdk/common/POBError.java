// Stand-in for the PubMatic OpenWrap SDK error (an ad network SDK that cannot be had here). Code 1002
// is no ad available.
package com.pubmatic.sdk.common;

public final class POBError {
    private final int errorCode;
    private final String errorMessage;

    public POBError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
