// Stand-in for the DraraTix SDK rewarded show listener (an ad network SDK that cannot be had here).
package com.draratix.android.sdk.placement;

import com.draratix.android.sdk.core.DraraTixErrors;

public interface DraraTixRewardedShowListener {
    void onAdStarted(Placement placement);

    void onAdImpression(Placement placement);

    void onAdClosed(Placement placement, boolean finished);

    void onAdDisplayError(Placement placement, DraraTixErrors error);

    void onAdRewarded(Placement placement, String rewardName, int rewardValue);
}
