// Stand-in for the PubMatic OpenWrap SDK config (an ad network SDK that cannot be had here).
package com.pubmatic.sdk.common;

public final class OpenWrapSDKConfig {
    final String publisherId;
    final int profileId;

    private OpenWrapSDKConfig(String publisherId, int profileId) {
        this.publisherId = publisherId;
        this.profileId = profileId;
    }

    public static final class Builder {
        private final String publisherId;
        private final int profileId;

        public Builder(String publisherId, int profileId) {
            this.publisherId = publisherId;
            this.profileId = profileId;
        }

        public OpenWrapSDKConfig build() {
            return new OpenWrapSDKConfig(publisherId, profileId);
        }
    }
}
