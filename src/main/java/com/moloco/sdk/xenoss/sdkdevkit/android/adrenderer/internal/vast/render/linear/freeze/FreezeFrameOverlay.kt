package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.annotation.VisibleForTesting

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.DispatcherProviders

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Lightweight overlay that shows a freeze frame of the video once it has completed.
 *
 * ## Lifecycle & collection
 *
 * The component owns a [SupervisorJob]-scoped [CoroutineScope] that is
 * created in [onAttachedToWindow] and cancelled in [onDetachedFromWindow].
 * [isCompleted] is collected only within that scope — the same scope
 * is used for frame extraction so no coroutines outlive the view.
 *
 * ## Frame capture
 *
 * The freeze frame is extracted from the video at the position reported by
 * [freezePositionProvider] using [frameExtractor] and cached in [capturedFrame]
 * for the lifetime of the component. The extraction is guarded by [isExtracting];
 * if it fails ([capturedFrame] remains `null`) a later completion triggers a
 * retry. After success, [display] reuses [capturedFrame] without another extraction.
 *
 * The extraction coroutine also checks [isCompleted] after the result
 * is available. If the video is no longer completed, the bitmap is discarded.
 */
internal class FreezeFrameOverlay internal constructor(
    context: Context,
    private val localMediaResourcePath: String,
    private val freezePositionProvider: () -> Long,
    private val isCompleted: StateFlow<Boolean>,
    private val frameExtractor: FrameExtractor = VideoFrameExtractor(),
    // Context of the scope created when the view is attached.
    private val dispatcher: CoroutineContext = DispatcherProviders.instance().dispatcher(),
) : ImageView(context) {

    // Scope lifetime is tied to the View's attached state.
    private var scope: CoroutineScope? = null

    // Once a frame has been captured it is cached here and reused for all subsequent
    // display calls. Starts null each time the component is constructed.
    @VisibleForTesting
    internal var capturedFrame: Bitmap? = null
        private set

    // Guards against concurrent extraction coroutines if isCompleted emits rapidly.
    private var isExtracting = false

    init {
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        scaleType = ScaleType.FIT_CENTER
        // Hidden until isCompleted emits true.
        visibility = INVISIBLE
    }

    private fun hide() {
        visibility = INVISIBLE
    }

    private fun display() {
        val cached = capturedFrame
        if (cached != null) {
            setImageBitmap(cached)
            visibility = VISIBLE
            return
        }
        // Launch frame extraction only if one is not already in-flight.
        // The isExtracting guard prevents concurrent extraction coroutines if isCompleted
        // emits rapidly before the first extraction completes.
        if (isExtracting) return
        // While detached nothing is launched and the flag stays false, so a completion after
        // reattaching can still start extraction.
        val activeScope = scope ?: return
        isExtracting = true
        activeScope.launch {
            // The position is read when extraction starts, not when the overlay is created.
            val frame = frameExtractor.extract(localMediaResourcePath, freezePositionProvider())
            // Cleared before the null check so a failed extraction can be retried on a later true
            // emission.
            isExtracting = false
            if (frame == null) {
                // Extraction failed — leave the overlay hidden.
                MolocoLogger.info(TAG, "[freeze] no frame extracted — overlay stays hidden")
                return@launch
            }
            // Discard if isCompleted has since turned false.
            if (!isCompleted.value) return@launch
            capturedFrame = frame
            setImageBitmap(frame)
            visibility = VISIBLE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new scope on every attach, because the previous one was cancelled on detach and can no
        // longer launch.
        val newScope = CoroutineScope(SupervisorJob() + dispatcher)
        scope = newScope
        newScope.launch {
            // A StateFlow delivers its current value first, so reattaching while completed shows
            // the cached frame at once.
            isCompleted.collect(VisibilityCollector(this@FreezeFrameOverlay))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the scope cancels the isCompleted collector and any
        // in-flight frame extraction coroutine in one step.
        scope?.cancel()
        scope = null
        // Cancellation can stop the extraction coroutine before it clears the flag. Without this
        // reset, display would return early on every later completion after reattaching.
        isExtracting = false
        // Keep capturedFrame cached — if the component is reattached and the video is
        // still completed, the frame is re-displayed immediately without re-extraction.
    }

    /**
     * Collector for [isCompleted]: shows the frame on `true`, hides the overlay on `false`.
     */
    private class VisibilityCollector(
        private val overlay: FreezeFrameOverlay,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) overlay.display() else overlay.hide()
        }
    }

    internal companion object {
        private const val TAG = "FreezeFrameOverlay"
    }
}
