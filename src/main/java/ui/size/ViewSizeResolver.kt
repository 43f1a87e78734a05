package ui.size

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A [SizeProvider] that measures a [view].
 *
 * It determines each dimension of the view by walking this list:
 * 1. If the layout params' value is WRAP_CONTENT, the dimension is [Dimension.Undefined].
 * 2. The layout params' value minus the padding, if it's > 0.
 * 3. The view's current value minus the padding, if it's > 0.
 * The padding is only subtracted if [subtractPadding] returns true.
 * If the size can't be determined yet, it waits for a pre-draw pass.
 */
internal interface ViewSizeResolver : SizeProvider {

    /** The view to measure. */
    val view: View

    /** When true, the view's padding is subtracted from it's size. */
    fun subtractPadding(): Boolean

    override suspend fun measure(): Size {

        // Fast path: return the width and height if it's immediately available.
        sizeOrNull()?.let { return it }

        // Slow path: wait for the width and height to be available via onPreDraw.
        return suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                // Resuming a continuation twice throws, and onPreDraw can run again before removal
                // takes effect.
                private var isResumed = false

                override fun onPreDraw(): Boolean {
                    // A pass where either dimension is still null is ignored and the listener
                    // stays registered.
                    sizeOrNull()?.let { size ->
                        removeOnPreDrawListenerSafely(viewTreeObserver, this)

                        if (!isResumed) {
                            isResumed = true
                            continuation.resume(size)
                        }
                    }

                    // Returning true lets the current draw pass proceed.
                    return true
                }
            }

            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // Without this, a cancelled caller would leave the listener attached to the view tree.
            continuation.invokeOnCancellation {
                removeOnPreDrawListenerSafely(viewTreeObserver, preDrawListener)
            }
        }
    }

    /**
     * Return the view's width if it can be determined immediately.
     * This method should only be used if you need to execute code
     * immediately. Otherwise, [measure] should be used as it's async.
     */
    private fun widthOrNull(): Dimension? {
        // Missing layout params count as MATCH_PARENT. MATCH_PARENT is negative, so the view's
        // current width decides.
        val widthDimension = view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        val paddingSize = if (subtractPadding()) view.paddingLeft + view.paddingRight else 0

        return calculateDimension(layoutSize = widthDimension, viewSize = view.width, paddingSize = paddingSize)
    }

    /**
     * Return the view's height if it can be determined immediately.
     * This method should only be used if you need to execute code
     * immediately. Otherwise, [measure] should be used as it's async.
     */
    private fun heightOrNull(): Dimension? {
        val heightDimension = view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        val paddingSize = if (subtractPadding()) view.paddingTop + view.paddingBottom else 0

        return calculateDimension(layoutSize = heightDimension, viewSize = view.height, paddingSize = paddingSize)
    }

    /**
     * Return the view's size if it can be determined immediately.
     * This method should only be used if you need to execute code
     * immediately. Otherwise, [measure] should be used as it's async.
     */
    private fun sizeOrNull(): Size? {
        // A null width returns at once, without reading height.
        val widthPx = widthOrNull() ?: return null
        val heightPx = heightOrNull() ?: return null
        return Size(width = widthPx, height = heightPx)
    }

    private fun calculateDimension(layoutSize: Int, viewSize: Int, paddingSize: Int): Dimension? {
        // WRAP_CONTENT gives Undefined even when the view already has a laid-out size.
        if (layoutSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return Dimension.Undefined
        }

        (layoutSize - paddingSize)
            .takeIf { it > 0 }
            ?.let {
                // For example, a layout width of 300 with padding 20 + 20 gives Px(260).
                return Dimension.Px(it)
            }

        (viewSize - paddingSize)
            .takeIf { it > 0 }
            ?.let {
                // Reached only when layout params give no positive value; a width of 0 before
                // layout falls through to null.
                return Dimension.Px(it)
            }

        // Null means not yet measurable, which sends measure() into the pre-draw wait.
        return null
    }

    /** Safely remove [onPreDrawListener] from [viewTreeObserver]. */
    private fun removeOnPreDrawListenerSafely(
        viewTreeObserver: ViewTreeObserver,
        onPreDrawListener: ViewTreeObserver.OnPreDrawListener
    ) {
        // The captured observer may have died and been replaced, so removal then goes through the
        // view's current observer.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
        }
    }
}
