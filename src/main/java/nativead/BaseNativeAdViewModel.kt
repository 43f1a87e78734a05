package nativead

import ad.model.Asset
import android.widget.FrameLayout
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.publisher.AdnNativeMediaOptions
import media.MediaState
import tracking.VisibilityController
import ui.MediaVisibilityTracker

/**
 * A native ad's main media. The measurement session opens on the tracking view; the media counts
 * as shown, once, when it is ready and part of it is on screen.
 */
open class BaseNativeAdViewModel(
    asset: Asset.VisualAsset,
    val viewMetrics: MediaVisibilityTracker,
    private val adMeasurementController: VisibilityController,
    private val diagnosticReporter: DiagnosticReporter,
) {
    var state: MediaState = MediaState.Loading
        private set

    protected var mediaOptions = AdnNativeMediaOptions()
        private set

    private var mediaListener: MediaEventListener? = null
    internal val showEvent = DiagnosticEventBuilder.AdMainAssetShowEvent(asset)
    private var mediaReady = false
    private var visiblePercent = 0f
    private var shown = false
    private var attached = false

    fun setState(state: MediaState) {
        this.state = state
    }

    fun setMediaListener(listener: MediaEventListener) {
        mediaListener = listener
    }

    fun setMediaOptions(options: AdnNativeMediaOptions) {
        mediaOptions = options
    }

    open fun onAspectRatioChanged(value: Float) {}

    open fun onError(error: String) {
        setState(MediaState.Failed)
        diagnosticReporter.failure(showEvent, AdException(AdErrorType.AssetRenderingError, error))
    }

    /** The tracking view is on screen: the measurement session opens on it, once. */
    fun attachView(view: FrameLayout) {
        if (attached) return
        attached = true
        diagnosticReporter.start(showEvent)
        adMeasurementController.startSession(view)
    }

    fun onVisiblePercentChanged(percent: Float) {
        visiblePercent = percent
        reportShown()
    }

    open fun onViewDetached() {}

    open fun onMediaClicked() {}

    protected fun notifyMediaReady() {
        mediaReady = true
        reportShown()
    }

    open fun destroy() {
        adMeasurementController.finishSession()
    }

    private fun reportShown() {
        if (shown || !mediaReady || visiblePercent <= 0f) return
        shown = true
        adMeasurementController.trackImpression()
        diagnosticReporter.success(showEvent)
        mediaListener?.onAdShown()
    }
}
