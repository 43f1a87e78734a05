// Stand-in for the Smaato SDK rewarded errors (an ad network SDK that cannot be had here).
package com.smaato.sdk.rewarded;

public enum RewardedError {
    NO_AD_AVAILABLE,
    AD_UNLOADED
}
