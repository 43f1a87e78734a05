/*
 * Holds one view and callback. trackView replaces any earlier target and starts tracking.
 * startTracking adds a pre-draw listener to the view's current ViewTreeObserver and reports at
 * once, and each later draw pass reports again. The callback fires only when the fraction differs
 * from lastFraction. stopTracking removes the listener but keeps the view, so startTracking can
 * resume. clearTracking also drops the view and the callback.
 */
package ui

import android.view.View
import android.view.ViewTreeObserver

/**
 * Follows how much of a media view is on screen: while tracking, each draw pass reports the
 * visible fraction when it changes.
 */
class MediaVisibilityTracker {
    private var view: View? = null
    private var onVisiblePercentChanged: ((Float) -> Unit)? = null
    private var lastFraction: Float? = null
    private var observer: ViewTreeObserver? = null

    private val listener = ViewTreeObserver.OnPreDrawListener {
        report()
        true
    }

    fun trackView(view: View, onVisiblePercentChanged: (Float) -> Unit) {
        stopTracking()
        this.view = view
        this.onVisiblePercentChanged = onVisiblePercentChanged
        lastFraction = null
        startTracking()
    }

    fun startTracking() {
        val target = view ?: return
        // A non-null observer means the listener is already added, so a second call does not add
        // it twice.
        if (observer != null) return
        observer = target.viewTreeObserver.also { it.addOnPreDrawListener(listener) }
        report()
    }

    fun stopTracking() {
        // The observer saved at start is the one unregistered. A dead observer is simply dropped.
        observer?.takeIf { it.isAlive }?.removeOnPreDrawListener(listener)
        observer = null
    }

    fun clearTracking() {
        stopTracking()
        view = null
        onVisiblePercentChanged = null
        lastFraction = null
    }

    private fun report() {
        val fraction = view?.getVisibleFraction() ?: return
        if (fraction != lastFraction) {
            lastFraction = fraction
            onVisiblePercentChanged?.invoke(fraction)
        }
    }
}
