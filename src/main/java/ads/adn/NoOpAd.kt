/*
 * Implements both the fullscreen and the native ad interfaces with an ad that never loads. load()
 * reports SdkNotInitialized to whichever listeners are set, and every other operation does
 * nothing. isReady is always false, and the rendering info stays null because nothing assigns the
 * renderer or updates the flow.
 */
package ads.adn

import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import util.randomUuid

class NoOpAd : AdnFullscreenAd, AdnNativeAd {
    private var fullscreenListener: AdnFullscreenAdListener? = null
    private var nativeListener: AdnNativeAdListener? = null
    private var renderer: AdnNativeAdRenderer? = null
    override val uuid = randomUuid()
    private val renderingInfoFlow = MutableStateFlow<AdnNativeAdRenderer?>(null)

    override fun setListener(listener: AdnFullscreenAdListener?) {
        fullscreenListener = listener
    }

    /**
     * The two overloads keep separate listeners, so when both are set, both are told of the failed
     * load.
     */
    override fun setListener(listener: AdnNativeAdListener?) {
        nativeListener = listener
    }

    override fun destroy() {}

    /**
     * Always null, since renderer is never assigned.
     */
    override fun getRenderingInfo(): AdnNativeAdRenderer? = renderer

    override fun getRenderingInfoFlow(): StateFlow<AdnNativeAdRenderer?> = renderingInfoFlow

    override val isReady: Boolean = false

    /**
     * The failure is reported synchronously on the caller's thread, before load() returns.
     */
    override fun load(request: AdnAdRequest) {
        nativeListener?.onAdLoadFailed(AdnAdError.SdkNotInitialized)
        fullscreenListener?.onAdLoadFailed(AdnAdError.SdkNotInitialized)
    }

    override fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler) {}

    override fun setInAppBrowserLauncher(launcher: AdnInAppBrowserLauncher?) {}

    override fun show() {}
}
