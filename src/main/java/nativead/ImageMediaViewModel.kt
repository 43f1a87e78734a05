/*
 * Exposes UI state for an image asset and reports the media ready only once two conditions hold:
 * markReady has set the Ready state, and a usable aspect ratio has arrived. Either call can come
 * first, because both re-run the same check. An error puts the asset url back into the UI state.
 */
package nativead

import diagnostics.DiagnosticReporter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import mapping.toUiState
import media.MediaState
import ad.model.Asset
import tracking.VisibilityController
import uistate.ImageUiState
import ui.MediaVisibilityTracker

class ImageMediaViewModel(
    private val asset: Asset.VisualAsset.ImageAsset,
    adMeasurementController: VisibilityController,
    diagnosticReporter: DiagnosticReporter,
    visibilityTracker: MediaVisibilityTracker = MediaVisibilityTracker(),
) : BaseNativeAdViewModel(asset, visibilityTracker, adMeasurementController, diagnosticReporter) {

    /**
     * Starts at 0, so readiness waits until onAspectRatioChanged supplies a real ratio.
     */
    private var currentAspectRatio: Float = 0f

    private val uiState = MutableStateFlow(asset.toUiState())
    val uiStateFlow: StateFlow<ImageUiState> = uiState.asStateFlow()

    fun markReady() {
        setState(MediaState.Ready)
        notifyReadyIfSized()
    }

    override fun onAspectRatioChanged(value: Float) {
        super.onAspectRatioChanged(value)
        currentAspectRatio = value
        notifyReadyIfSized()
    }

    override fun onError(error: String) {
        super.onError(error)
        uiState.update { state ->
            state.copy(imageUrl = asset.url)
        }
    }

    private fun notifyReadyIfSized() {
        if (state != MediaState.Ready) return
        // Ratios at or below 0.01 count as not yet measured. For example, the initial 0 or 0.005
        // returns here, while 1.5 goes on to notifyMediaReady.
        if (currentAspectRatio <= 0.01f) return
        notifyMediaReady()
    }
}
