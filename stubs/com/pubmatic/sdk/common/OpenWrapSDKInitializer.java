// Stand-in for the PubMatic OpenWrap SDK init listener (an ad network SDK that cannot be had here).
package com.pubmatic.sdk.common;

public final class OpenWrapSDKInitializer {
    public interface Listener {
        void onSuccess();

        void onFailure(POBError error);
    }
}
