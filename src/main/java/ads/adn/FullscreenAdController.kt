/*
 * Drives one fullscreen ad through a single-use lifecycle held in an AtomicReference: None,
 * Loading, then LoadSuccess or LoadFailure, then Showing and Destroyed. Loading fetches a bid and
 * loads the ad on the given scope, racing a delayed timeout. Each outcome advances the state only
 * by compareAndSet from Loading, so the first of success, failure or timeout wins and the later
 * ones are dropped. Showing starts the scene controller and forwards its event flow to the
 * listener. A Closed event or a load failure destroys the instance.
 */
package ads.adn

import ad.htmlscene.SceneController
import ad.model.Ad
import ad.model.AdEvent
import ad.model.ViewState
import ad.model.isRewarded
import ad.model.toAdnAdInfo
import android.app.Activity
import app.ads2.FetchBidUseCase
import app.ads2.FullScreenAdManager
import diagnostics.DiagnosticEventBuilder
import locator.ServiceLocator
import diagnostics.DiagnosticReporter
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import errors.AdErrorType
import errors.AdException
import errors.toAdException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import util.DelayedAction
import util.randomUuid

class FullscreenAdController(
    private val activity: Activity,
    private val placement: AdnAdPlacement,
    private val fetchBidUseCase: FetchBidUseCase,
    private val loadAdUseCase: FullScreenAdManager,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : AdnFullscreenAd {
    private var listener: AdnFullscreenAdListener? = null
    private var loadedAd: SceneController? = null
    private var adInfo: AdnAdInfo? = null
    /**
     * The state never returns to None, so a controller that failed, closed or was destroyed cannot
     * be loaded again.
     */
    private val state = AtomicReference(ViewState.None)
    private val timeoutHandler = DelayedAction()
    private val reportContext = DiagnosticEventBuilder.AdLoadingEvent()
    override val uuid: String = randomUuid()
    /**
     * True only between a successful load and the first show.
     */
    override val isReady: Boolean get() = state.get() == ViewState.LoadSuccess

    override fun destroy() {
        // Repeated calls do nothing once the state is Destroyed. Clearing adInfo makes later
        // listener calls receive null.
        if (state.get() != ViewState.Destroyed) {
            state.set(ViewState.Destroyed)
            loadedAd?.destroy()
            loadedAd = null
            adInfo = null
        }
    }

    override fun load(request: AdnAdRequest) {
        // Only the first load from None proceeds; any later call, including after a failure, is
        // ignored.
        if (state.compareAndSet(ViewState.None, ViewState.Loading)) {
            Logger.info("Loading ${placement.value} ad...")
            // If the timer fires first, for example at 5000 ms while the bid takes 6000 ms,
            // LoadTimeout is reported and the late success is discarded by the state check in
            // onLoadSucceeded.
            timeoutHandler.scheduleDelayed(request.timeoutMs) { onLoadTimeout() }
            scope.launch {
                runCatching {
                    val bidResponse = fetchBidUseCase.fetchBid(request).also {
                        diagnosticReporter.start(reportContext)
                    }
                    loadAdUseCase.loadAd(activity, bidResponse)
                }.onSuccess { onLoadSucceeded(it) }.onFailure {
                    diagnosticReporter.start(reportContext)
                    Logger.error("FullscreenAdHandler", it)
                    // Any throwable from either step is converted and goes through the same
                    // Loading check as the timeout.
                    onLoadFailed(it.toAdException())
                }
            }
        }
    }

    override fun setListener(listener: AdnFullscreenAdListener?) {
        this.listener = listener
    }

    /**
     * Shows the ad that was loaded via [load] and notifies the listener of the event.
     */
    override fun show() {
        // Showing before a load succeeds, or showing a second time, does nothing.
        if (state.compareAndSet(ViewState.LoadSuccess, ViewState.Showing)) {
            listener?.onAdShown(adInfo)
            loadedAd?.start(activity)
            collectAdEvents()
        }
    }

    private fun collectAdEvents() {
        // Does nothing when no scene controller exists or it exposes no events.
        loadedAd?.events?.let { events ->
            scope.launch {
                events.collect {
                    dispatchEvent(it)
                }
            }
        }
    }

    private fun dispatchEvent(event: AdEvent) {
        when (event) {
            AdEvent.Impression -> listener?.onAdImpression(adInfo)
            AdEvent.Click -> listener?.onAdClicked(adInfo)
            is AdEvent.Closed -> {
                // The reward callback fires only for rewarded placements with a granted reward,
                // but every Closed event closes and destroys the ad.
                if (placement == AdnAdPlacement.REWARDED && event.isRewarded) {
                    listener?.onAdRewarded(adInfo)
                }
                // The listener hears about the close before destroy clears adInfo.
                onAdClosed()
            }
        }
    }

    private fun onLoadTimeout() {
        onLoadFailed(AdException(type = AdErrorType.LoadTimeout))
    }

    private fun onLoadFailed(error: AdException) {
        // Also reached from the timeout path. Cancelling the timer stops a timeout from following
        // a real failure.
        if (state.compareAndSet(ViewState.Loading, ViewState.LoadFailure)) {
            timeoutHandler.cancel()
            listener?.onAdLoadFailed(error.toAdnError())
            diagnosticReporter.failure(reportContext, error)
            Logger.info("Failed to load ${placement.value} ad: ${error.type.describe()}")
            // Moves the state from LoadFailure to Destroyed.
            destroy()
        }
    }

    private fun onLoadSucceeded(ad: Ad) {
        // The scene controller and adInfo are created only here, so show has something to start
        // only after this transition.
        if (state.compareAndSet(ViewState.Loading, ViewState.LoadSuccess)) {
            timeoutHandler.cancel()
            loadedAd = ServiceLocator.getComponents().createSceneController(activity, ad, diagnosticReporter)
            val info = ad.toAdnAdInfo()
            adInfo = info
            listener?.onAdLoaded(info)
            diagnosticReporter.success(reportContext)
            Logger.info("${placement.value} ad loaded successfully")
        }
    }

    private fun onAdClosed() {
        listener?.onAdClosed(adInfo)
        destroy()
    }

}
