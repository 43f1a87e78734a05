/*
 * Turns raw MotionEvents into three callbacks: any touch down, a single tap with its integer
 * position, and a swipe with its duration. handleTouch passes each event to a GestureDetector
 * first. onDown resets the scrolling flag and stamps the time, and onScroll sets the flag. Then,
 * on ACTION_UP, a swipe is reported only if scrolling happened since the last down. Callbacks can
 * be replaced at any time and are cleared by reset.
 */
package app.views

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import click.ClickPosition

class TouchTracker(context: Context) {
    private var onTouch: (() -> Unit)? = null
    private var onClick: ((ClickPosition) -> Unit)? = null
    private var onSwipe: ((Double?) -> Unit)? = null
    private var scrolling = false
    /**
     * Null before the first down and after each reported swipe, so a second UP with no new down
     * reports nothing.
     */
    private var downTime: Long? = null

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                scrolling = false
                downTime = System.currentTimeMillis()
                onTouch?.invoke()
                return false
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Coordinates are truncated by toInt, e.g. x 120.7 becomes 120.
                onClick?.invoke(ClickPosition(e.x.toInt(), e.y.toInt()))
                return false
            }

            override fun onScroll(
                e1: MotionEvent?,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // Only marks that the gesture moved; the distances are ignored. The flag stays set
                // until the next down.
                scrolling = true
                return false
            }
        })

    fun setCallbacks(
        onTouch: () -> Unit,
        onClick: (ClickPosition) -> Unit,
        onSwipe: (Double?) -> Unit
    ) {
        this.onTouch = onTouch
        this.onClick = onClick
        this.onSwipe = onSwipe
    }

    fun reset() {
        // Scrolling and downTime are left as they are; the next down resets them.
        this.onTouch = null
        this.onClick = null
        this.onSwipe = null
    }

    fun handleTouch(event: MotionEvent) {
        // The detector runs before the UP check, so onDown has already reset the state for this
        // gesture.
        gestureDetector.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            if (scrolling) {
                // Reports the swipe duration in seconds, measured from the initial touch down
                downTime?.let {
                    // For example, down at 10000 ms and up at 10750 ms gives 0.75.
                    val totalScrollTime = (System.currentTimeMillis() - it) / 1000.0
                    onSwipe?.invoke(totalScrollTime)
                    downTime = null
                }
            }
        }
    }
}
