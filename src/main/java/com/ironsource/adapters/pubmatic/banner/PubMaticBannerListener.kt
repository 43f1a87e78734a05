/*
 * Bridges a PubMatic banner's load callbacks to the mediation banner listener. On success it hands
 * over the banner view given at construction, not the view from the callback, together with
 * centered wrap-content layout params. On failure it passes PubMatic's own error code and message,
 * with the type taken from PubMaticAdapter.getLoadError.
 */
package com.ironsource.adapters.pubmatic.banner

import android.view.Gravity
import android.widget.FrameLayout
import com.ironsource.adapters.pubmatic.PubMaticAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView

/**
 * Passes a PubMatic banner load result to the mediation listener, with the banner view centered.
 */
internal class PubMaticBannerListener(
    private val listener: BannerAdListener,
    private val bannerView: POBBannerView
) : POBBannerView.POBBannerViewListener {

    override fun onAdReceived(view: POBBannerView) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // WRAP_CONTENT lets the banner keep its own size, while CENTER places it in the middle of
        // the mediation container.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        listener.onAdLoadSuccess(bannerView, layoutParams)
    }

    override fun onAdFailed(view: POBBannerView, error: POBError) {
        IronLog.ADAPTER_CALLBACK.error("Failed to load, errorCode = ${error.errorCode}, errorMessage = ${error.errorMessage}")
        listener.onAdLoadFailed(PubMaticAdapter.getLoadError(error), error.errorCode, error.errorMessage)
    }
}
