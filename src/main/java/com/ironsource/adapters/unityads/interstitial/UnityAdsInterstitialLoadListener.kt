/*
 * Reports the Unity Ads interstitial load result to the mediation listener. A non-null ad is
 * stored on the weakly held adapter before success is reported. A null ad is reported as a failure
 * with the error's code and message.
 */
package com.ironsource.adapters.unityads.interstitial

import com.ironsource.adapters.unityads.UnityAdsAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.ads.InterstitialAd
import com.unity3d.ads.LoadListener
import com.unity3d.ads.UnityAdsError

import java.lang.ref.WeakReference

internal class UnityAdsInterstitialLoadListener(private val listener: InterstitialAdListener,
private val adapter: WeakReference<UnityAdsInterstitialAdapter>): LoadListener<InterstitialAd> {

    override fun onAdLoaded(unityAd: InterstitialAd?, error: UnityAdsError?) {
        unityAd?.let {
            IronLog.ADAPTER_CALLBACK.verbose()
            adapter.get()?.setInterstitialAd(it)
            listener.onAdLoadSuccess()
        } ?: run {
            // 1000 is used when no error is supplied
            val errorCode = error?.code ?: 1000
            // A missing message becomes an empty string, so the log and the failure callback never
            // get null. With no error at all, the failure is reported with code 1000 and an empty
            // message.
            val errorMessage = error?.message ?: ""
            IronLog.ADAPTER_CALLBACK.error("Failed to load, errorCode = $errorCode, errorMessage = $errorMessage")
            listener.onAdLoadFailed(UnityAdsAdapter.getLoadErrorType(error),errorCode,errorMessage)
        }
    }
}
