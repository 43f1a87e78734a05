/*
 * Turns the ad network's load and display callbacks into the mediation listener's rewarded-ad
 * events. A load result sets the adapter's availability flag before success or failure is
 * reported. The adapter is held weakly, so the flag is skipped once the adapter is gone, but
 * listener calls still go out.
 */
package com.ironsource.adapters.yso.rewarded

import android.view.View
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.enums.YNEnumActionError
import java.lang.ref.WeakReference

internal class YSORewardedListener(
    private val listener: RewardedVideoAdListener,
    private val adapter: WeakReference<YSORewardedAdapter>
) : YsoNetwork.ActionLoad, YsoNetwork.ActionDisplay {
    /**
     * Any value other than None counts as a failure, with its ordinal as the error code.
     */
    override fun onLoad(error: YNEnumActionError) {
        when (error) {
            YNEnumActionError.None -> {
                IronLog.ADAPTER_CALLBACK.verbose()
                adapter.get()?.setRewardedAdAvailability(true)
                listener.onAdLoadSuccess()
            }
            else -> {
                IronLog.ADAPTER_CALLBACK.error(
                    "Failed to load, error code = ${error.ordinal}, error = ${error.name}"
                )
                adapter.get()?.setRewardedAdAvailability(false)
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, error.ordinal, error.name)
            }
        }
    }

    override fun onClick() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onClose(display: Boolean, complete: Boolean) {
        IronLog.ADAPTER_CALLBACK.verbose()

        when {
            // A close without display is reported only as a show failure with code 1000, and no
            // close or reward event follows.
            !display -> {
                val errorMessage = "Ad failed to display"

                IronLog.ADAPTER_CALLBACK.error(errorMessage)
                listener.onAdShowFailed(
                    1000,
                    errorMessage
                )
            }
            else -> {
                // The reward is sent before the close, and only when the network reports
                // completion.
                if (complete) {
                    listener.onAdRewarded()
                }
                listener.onAdClosed()
            }
        }
    }

    override fun onDisplay(view: View?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }
}
