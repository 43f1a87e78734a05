/*
 * Relays DraraTix rewarded-ad show callbacks to the mediation RewardedVideoAdListener passed in at
 * construction, and logs each callback. Impression maps to opened, close to closed, display error
 * to show failed, and reward to rewarded. Ad start is only logged.
 */
package com.ironsource.adapters.draratix.rewarded

import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.placement.Placement
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.logger.IronLog

class DraraTixRewardedListener(
    private val listener: RewardedVideoAdListener
) : DraraTixRewardedShowListener {
    override fun onAdStarted(placement: Placement) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    /**
     * The mediation listener hears "opened" on impression, not when the ad starts.
     */
    override fun onAdImpression(placement: Placement) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    /**
     * The finished flag is not passed on, so every close reports the same way.
     */
    override fun onAdClosed(placement: Placement, finished: Boolean) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }

    override fun onAdDisplayError(placement: Placement, draraTixError: DraraTixErrors) {
        IronLog.ADAPTER_CALLBACK.error("onAdDisplayError $draraTixError")
        // The error code is the enum's ordinal, so it shifts if DraraTixErrors constants are
        // reordered.
        listener.onAdShowFailed(draraTixError.ordinal, "onAdDisplayError $draraTixError")
    }

    /**
     * The reward name and value are dropped, and the listener receives no amount.
     */
    override fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdRewarded()
    }
}
