// Stand-in for the PubMatic OpenWrap SDK signal config (an ad network SDK that cannot be had here).
package com.pubmatic.sdk.openwrap.core.signal;

import com.pubmatic.sdk.common.POBAdFormat;

public final class POBSignalConfig {
    final POBAdFormat adFormat;

    private POBSignalConfig(POBAdFormat adFormat) {
        this.adFormat = adFormat;
    }

    public static final class Builder {
        private final POBAdFormat adFormat;

        public Builder(POBAdFormat adFormat) {
            this.adFormat = adFormat;
        }

        public POBSignalConfig build() {
            return new POBSignalConfig(adFormat);
        }
    }
}
