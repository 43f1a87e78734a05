/*
 * Loads one native ad in two stages and reports progress to the publisher's listener. load() moves
 * the state from None to Loading, starts a timeout, then fetches a bid and the ad metadata on the
 * scope. onMetadataLoaded publishes a renderer built from the metadata alone and starts the asset
 * load, whose result goes to onLoadSuccess or onLoadError. The success, failure and timeout paths
 * share the atomic loadState, and only the first compareAndSet out of Loading takes effect, so any
 * result that arrives later is dropped. After success, the view model's click and impression
 * events are forwarded to the listener.
 */
package ads.adn

import android.app.Activity
import app.ads2.FetchBidUseCase
import app.ads2.NativeAdFetcher
import app.ads2.NativeAdRequester
import ad.model.ViewState
import ad.model.NativeAdEntity
import ad.model.NativeAdEvent
import ad.model.NativeAdMetadata
import ad.model.isDownloadable
import ad.model.toAdInfo
import locator.ServiceLocator
import diagnostics.DiagnosticEventBuilder
import errors.AdErrorMapper
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.getTimeoutMs
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger
import nativead.MetadataNativeAdRenderer
import nativead.NativeAdViewModel
import diagnostics.DiagnosticReporter
import util.DelayedAction
import util.randomUuid
import java.util.concurrent.atomic.AtomicReference

class NativeAdHandler(
    private val activity: Activity,
    private val fetchBidUseCase: FetchBidUseCase,
    private val loadAdMetadataUseCase: NativeAdFetcher,
    private val loadAdAssetsUseCase: NativeAdRequester,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
) : AdnNativeAd {
    private var nativeListener: AdnNativeAdListener? = null
    private var inAppBrowserLauncher: AdnInAppBrowserLauncher? = null
    private var loadedAd: NativeAdViewModel? = null
    private var adInfo: AdnAdInfo? = null
    /**
     * Moves None to Loading, then to LoadSuccess or LoadFailure; destroy() sets Destroyed from any
     * state. Because load() accepts only None, a handler loads at most once.
     */
    private val loadState = AtomicReference<ViewState>(ViewState.None)
    private val timeoutHandler = DelayedAction()
    private val diagnostics: DiagnosticEventBuilder.AdLoadingEvent = DiagnosticEventBuilder.AdLoadingEvent()
    override val uuid = randomUuid()

    /**
     * Holds the metadata-only renderer first, then the full view model after the assets load, so
     * collectors of the flow can see both values in turn.
     */
    private val renderingInfoState = MutableStateFlow<AdnNativeAdRenderer?>(null)
    private val renderingInfoFlow = renderingInfoState.asStateFlow()

    // Forwards the loaded ad's click and impression events to the listener.
    private fun observeAdEvents() {
        // Does nothing while loadedAd is null, that is, before a successful load or after
        // destroy().
        loadedAd?.events?.let { events ->
            scope.launch {
                events.collect(::onRenderEvent)
            }
        }
    }

    private fun onLoadTimeout() {
        onLoadError(AdException(AdErrorType.LoadTimeout))
    }

    private fun onRenderEvent(event: NativeAdEvent) {
        when (event) {
            NativeAdEvent.Clicked -> nativeListener?.onAdClicked(adInfo)
            NativeAdEvent.Impression -> nativeListener?.onAdImpression(adInfo)
        }
    }

    /**
     * Acts only while the state is still Loading, so the listener gets at most one outcome. A
     * timeout that fires after success, or an error after destroy, is ignored here.
     */
    private fun onLoadError(error: AdException) {
        if (loadState.compareAndSet(ViewState.Loading, ViewState.LoadFailure)) {
            timeoutHandler.cancel()
            nativeListener?.onAdLoadFailed(error.toAdnError())
            diagnosticReporter.failure(diagnostics, error)
            Logger.info("Failed to load Native ad: ${error.type.describe()}")
            // This leaves the state at Destroyed rather than LoadFailure.
            destroy()
        }
    }

    private fun onLoadSuccess(ad: NativeAdEntity) {
        // Uses the same compareAndSet as onLoadError, so an asset result that arrives after the
        // timeout has fired is discarded.
        if (loadState.compareAndSet(ViewState.Loading, ViewState.LoadSuccess)) {
            timeoutHandler.cancel()
            val viewModel = ServiceLocator.getComponents().createNativeAdViewModel(
                activity,
                ad,
                inAppBrowserLauncher,
                diagnosticReporter,
            )
            // loadedAd must be set before observeAdEvents() runs, because that method reads
            // it.
            loadedAd = viewModel
            renderingInfoState.value = viewModel
            val info = ad.toAdInfo()
            adInfo = info
            nativeListener?.onAdLoaded(info)
            // Passes null when the ad has no main media.
            diagnostics.setCached(ad.mainMedia?.isDownloadable())
            diagnosticReporter.success(diagnostics)
            Logger.info("Native ad loaded successfully")
            observeAdEvents()
        }
    }

    private fun onMetadataLoaded(metadata: NativeAdMetadata) {
        val info = metadata.toAdInfo()
        adInfo = info
        // Lets a renderer show the metadata while the assets are still loading; onLoadSuccess
        // later replaces it.
        renderingInfoState.value = MetadataNativeAdRenderer(metadata)
        // Told before the asset load starts, so onAdMetadataLoaded comes ahead of onAdLoaded.
        nativeListener?.onAdMetadataLoaded(info)
        // Any throwable from the asset load is mapped to an AdException and sent through
        // onLoadError, so it cannot escape the coroutine.
        scope.launch {
            runCatching {
                loadAdAssetsUseCase.loadNativeAd(metadata)
            }.fold(
                onSuccess = { ad -> onLoadSuccess(ad) },
                onFailure = { th ->
                    Logger.error("NativeAdHandler", th)
                    onLoadError(AdErrorMapper.fromThrowable(th))
                },
            )
        }
    }

    /**
     * Any later call finds the state at Destroyed and does nothing. Leaving Loading here also
     * makes a pending success, failure or timeout fail its compareAndSet.
     */
    override fun destroy() {
        if (loadState.get() != ViewState.Destroyed) {
            loadState.set(ViewState.Destroyed)
            loadedAd?.destroy()
            loadedAd = null
        }
    }

    override fun getRenderingInfo(): AdnNativeAdRenderer? {
        return renderingInfoState.value
    }

    override fun getRenderingInfoFlow(): StateFlow<AdnNativeAdRenderer?> {
        return renderingInfoFlow
    }

    /**
     * True only between a successful load and destroy().
     */
    override val isReady: Boolean
        get() = loadState.get() == ViewState.LoadSuccess

    override fun load(request: AdnAdRequest) {
        // Only the first call on a fresh handler starts work. Later calls, including those after a
        // failure or destroy(), are ignored without telling the listener.
        if (loadState.compareAndSet(ViewState.None, ViewState.Loading)) {
            Logger.info("Loading Native ad...")
            // The timeout covers the bid, metadata and asset stages together. It fires
            // onLoadTimeout unless a result cancels it first.
            timeoutHandler.scheduleDelayed(request.getTimeoutMs(), ::onLoadTimeout)
            scope.launch {
                runCatching {
                    val bid = fetchBidUseCase.fetchBid(request)
                    // Start is reported only after a bid has been fetched.
                    diagnosticReporter.start(diagnostics)
                    loadAdMetadataUseCase.loadCheckedNativeAd(bid)
                }.fold(
                    onSuccess = { metadata -> onMetadataLoaded(metadata) },
                    onFailure = { th ->
                        diagnosticReporter.start(diagnostics)
                        Logger.error("NativeAdHandler", th)
                        onLoadError(AdErrorMapper.fromThrowable(th))
                    },
                )
            }
        }
    }

    override fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler) {
        // Has no effect until the ad has loaded, or after destroy().
        loadedAd?.bindInteractionHandler(interactionHandler)
    }

    /**
     * onLoadSuccess reads this field when it builds the view model, so a launcher set after
     * success does not reach that ad.
     */
    override fun setInAppBrowserLauncher(inAppBrowserLauncher: AdnInAppBrowserLauncher?) {
        this.inAppBrowserLauncher = inAppBrowserLauncher
    }

    override fun setListener(listener: AdnNativeAdListener?) {
        this.nativeListener = listener
    }
}
