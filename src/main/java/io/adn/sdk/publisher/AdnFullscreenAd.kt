/*
 * Load and show return nothing; their outcomes reach the listener, and most callbacks get an ad
 * info that may be null.
 */
package io.adn.sdk.publisher

/**
 * An interstitial or rewarded ad: load, then show once it is ready.
 */
interface AdnFullscreenAd {
    val uuid: String
    val isReady: Boolean

    fun setListener(listener: AdnFullscreenAdListener?)
    fun load(request: AdnAdRequest)
    fun show()
    fun destroy()
}

interface AdnFullscreenAdListener {
    fun onAdLoaded(adInfo: AdnAdInfo)
    fun onAdLoadFailed(error: AdnAdError)
    fun onAdShown(adInfo: AdnAdInfo?)
    fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError)
    fun onAdImpression(adInfo: AdnAdInfo?)
    fun onAdClicked(adInfo: AdnAdInfo?)
    /**
     * The only callback with a default, which does nothing, so a listener for interstitial ads can
     * leave it out.
     */
    fun onAdRewarded(adInfo: AdnAdInfo?) {}
    fun onAdClosed(adInfo: AdnAdInfo?)
}
