/*
 * View helpers that wrap adding and removing views in runCatching, so failures come back as a
 * Result instead of being thrown. They also estimate the fraction of a view that is visible on
 * screen. That estimate uses the private parent-intersection check to treat views lying outside
 * their parent as hidden.
 */
package ui

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Does nothing when either argument is null. Android's exception for adding a view that already
 * has a parent is captured as a failed Result.
 */
fun addViewSafely(viewContainer: ViewGroup?, view: View?) = runCatching {
    if (view != null && viewContainer != null) {
        viewContainer.addView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }
}

/**
 * The successful value is null when the parent is missing or is not a ViewGroup.
 */
fun View.removeFromParentSafely(): Result<Unit?> {
    return runCatching {
        val parentGroup = parent as? ViewGroup
        parentGroup?.removeView(this)
    }
}

fun removeViewSafely(viewContainer: ViewGroup?, viewToRemove: View?) = runCatching {
    if (viewToRemove != null && viewContainer != null) {
        viewContainer.removeView(viewToRemove)
    }
}

/**
 * Returns 0 if the view is not shown, is fully transparent, lies outside its parent, is off screen
 * or has zero size. Otherwise it returns visible area over total area, e.g. a 100×200 view with
 * 100×50 visible gives 0.25.
 */
fun View.getVisibleFraction(): Float? {
    return if (isShown && alpha != 0F && isVisibleOnParent()) {
        val visibleRect = Rect()
        if (!getGlobalVisibleRect(visibleRect)) return 0F
        val totalArea = width * height
        if (totalArea == 0) return 0F
        val visibleArea = visibleRect.width() * visibleRect.height()
        visibleArea / totalArea.toFloat()
    } else {
        0F
    }
}

private fun View.isVisibleOnParent(): Boolean {
    // A parent that is not a View, such as the root of the hierarchy, counts as not visible.
    val parent = parent as? View ?: return false
    val parentVisibleRect = Rect()
    parent.getGlobalVisibleRect(parentVisibleRect)
    val childVisibleRect = Rect()
    this.getGlobalVisibleRect(childVisibleRect)
    return Rect.intersects(childVisibleRect, parentVisibleRect)
}
