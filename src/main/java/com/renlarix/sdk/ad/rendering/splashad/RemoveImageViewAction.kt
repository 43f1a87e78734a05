/*
 * Callable that reveals the controller's web view and detaches the splash image, catching any
 * Throwable so that failures are handled inside invoke.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

// Shows the web view and takes the splash image out of its parent.
internal class RemoveImageViewAction(
    private val imageView: ImageView?,
    private val controller: SplashAdController
) : () -> Unit {
    override operator fun invoke() {
        val strategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // Visibility is set first, so if removing the image throws, the web view is still
            // shown.
            controller.webView.visibility = View.VISIBLE
            (imageView?.parent as? ViewGroup)?.removeView(imageView)
        } catch (e: Throwable) {
            // The strategy is fixed to LogAndIgnore above, so the caught throwable is logged with
            // a fixed tag.
            when (strategy) {
                ExceptionHandlingStrategy.LogAndIgnore ->
                    StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }
}
