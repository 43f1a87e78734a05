/*
 * Receives YsoNetwork load and display callbacks for a single load and turns them into mediation
 * InterstitialAdListener events. Its load results also keep the adapter's availability flag in
 * step.
 */
package com.ironsource.adapters.yso.interstitial

import android.view.View

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.enums.YNEnumActionError

import java.lang.ref.WeakReference

internal class YSOInterstitialListener(
    private val listener: InterstitialAdListener,
    private val adapter: WeakReference<YSOInterstitialAdapter>,
) : YsoNetwork.ActionLoad, YsoNetwork.ActionDisplay {

    /**
     * Only None counts as success. Any other value is a failure: its ordinal becomes the error
     * code and its name becomes the message.
     */
    override fun onLoad(error: YNEnumActionError) {
        if (error == YNEnumActionError.None) {
            IronLog.ADAPTER_CALLBACK.verbose()
            adapter.get()?.setInterstitialAdAvailability(true)
            listener.onAdLoadSuccess()
        } else {
            IronLog.ADAPTER_CALLBACK.error(String.format("Failed to load, error code = %s, error = %s", error.ordinal, error.name))
            adapter.get()?.setInterstitialAdAvailability(false)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, error.ordinal, error.name)
        }
    }

    override fun onDisplay(view: View?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    /**
     * A close with display false means the ad never appeared. It is reported as a show failure
     * with code 1000, not as a close.
     */
    override fun onClose(display: Boolean, complete: Boolean) {
        IronLog.ADAPTER_CALLBACK.verbose()
        if (!display) {
            IronLog.ADAPTER_CALLBACK.error("Ad failed to display")
            listener.onAdShowFailed(1000, "Ad failed to display")
        } else {
            listener.onAdClosed()
        }
    }

    override fun onClick() {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }
}
