/*
 * Turns the Unity Ads banner load result into mediation callbacks. A loaded ad is stored on the
 * weakly held adapter, and its view is reported with the layout params given at construction. With
 * no ad, the listener logs the failure and reports a load error type, a code and a message taken
 * from the error.
 */
package com.ironsource.adapters.unityads.banner

import android.widget.FrameLayout

import com.ironsource.adapters.unityads.UnityAdsAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.ads.BannerAd
import com.unity3d.ads.LoadListener
import com.unity3d.ads.UnityAdsError

import java.lang.ref.WeakReference

internal class UnityAdsBannerLoadListener(private val listener : BannerAdListener,
private val layoutParams: FrameLayout.LayoutParams,
private val adapter: WeakReference<UnityAdsBannerAdapter>): LoadListener<BannerAd> {
    override fun onAdLoaded(unityAd: BannerAd?, error: UnityAdsError?) {
        unityAd?.let {
            IronLog.ADAPTER_CALLBACK.verbose()
            // If the adapter has already been collected, the ad is not stored, but success is
            // still reported with its view.
            adapter.get()?.setBannerAd(it)
            listener.onAdLoadSuccess(it.view, layoutParams)
        } ?: run {
            // 1000 is used when no error is supplied
            val errorCode = error?.code ?: 1000
            val errorMessage = error?.message ?: ""
            IronLog.ADAPTER_CALLBACK.error("Failed to load, errorCode = $errorCode, errorMessage = $errorMessage")
            listener.onAdLoadFailed(UnityAdsAdapter.getLoadErrorType(error),errorCode,errorMessage)
        }
    }
}
