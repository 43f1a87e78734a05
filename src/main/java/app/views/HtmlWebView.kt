/*
 * An abstract WebView wrapper that loads HTML strings or URLs, switches settings in pairs, runs
 * JavaScript, and can forward touches to a TouchTracker. attachTouchHandlers creates one tracker
 * the first time it is called and installs a touch listener that feeds events to it. Later calls
 * only swap the tracker's callbacks. detachTouch clears the callbacks and removes the listener.
 * destroy calls it after taking the view out of its parent, and only then destroys the WebView
 * itself.
 */
package app.views

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import click.ClickPosition

/**
 * The WebView is built on the application context, not on the Context passed in.
 */
abstract class HtmlWebView(context: Context) : WebView(context.applicationContext) {
    private var touchTracker: TouchTracker? = null

    fun setHtml(html: String) {
        this.loadHtml(html)
    }

    fun openUrl(url: String) {
        this.loadUrl(url)
    }

    private fun loadHtml(html: String) {
        try {
            // HTML is loaded against a fixed https base URL, so relative links in the page resolve
            // against that origin. Failures are only logged, and the caller is not told.
            this.loadDataWithBaseURL("https://appassets.androidplatform.net", html, "text/html", "utf-8", null)
        } catch (error: Throwable) {
            Log.e("WebView", error.toString())
        }
    }

    fun runJavaScript(js: String) {
        // Scripts are dropped silently unless the view is VISIBLE. They run through a javascript:
        // URL, so no result comes back.
        if (this.visibility == View.VISIBLE) {
            Log.d("WebView", "js $js")
            this.loadUrl("javascript:$js")
        }
    }

    fun setJavaScriptEnabled(enable: Boolean) {
        this.settings.javaScriptEnabled = enable
        // DOM storage follows the JavaScript flag, so both are on or off together.
        this.settings.domStorageEnabled = enable
    }

    fun setFileAndContentAccessEnabled(enable: Boolean) {
        this.settings.allowFileAccess = enable
        this.settings.allowContentAccess = enable
    }

    fun setZoomEnabled(enable: Boolean) {
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        this.isHorizontalScrollBarEnabled = enable
        this.isVerticalScrollBarEnabled = enable
        this.isScrollContainer = enable
        this.settings.setSupportZoom(enable)
    }

    fun setAutoPlayMediaEnabled(enable: Boolean) {
        this.settings.mediaPlaybackRequiresUserGesture = !enable
    }

    override fun destroy() {
        // Each cleanup step runs inside one try, and a failure ends the cleanup early.
        // super.destroy() still runs after any failure. Setting a plain WebViewClientCompat
        // replaces whatever client was installed before.
        try {
            (this.parent as? ViewGroup)?.removeView(this)
            this.removeAllViews()
            setWebViewClient(WebViewClientCompat())
            this.detachTouch()
        } catch (_: Throwable) {
        }
        super.destroy()
    }

    fun attachTouchHandlers(
        onTouch: () -> Unit,
        onClick: (ClickPosition) -> Unit,
        onSwipe: (Double?) -> Unit
    ) {
        // Only the first call creates a tracker and installs the listener. The listener keeps that
        // same tracker, and later calls only replace its callbacks.
        if (this.touchTracker == null) {
            val tracker = TouchTracker(context)
            this.setOnTouchListener { view, event -> dispatchTouch(tracker, view, event) }
            this.touchTracker = tracker
        }
        this.touchTracker?.setCallbacks(onTouch, onClick, onSwipe)
    }

    // Feeds touches to the tracker without consuming them, so the page still receives them
    private fun dispatchTouch(tracker: TouchTracker, view: View, event: MotionEvent): Boolean {
        tracker.handleTouch(event)
        return false;
    }

    fun detachTouch() {
        // Callbacks are cleared and the field is nulled, so the next attachTouchHandlers call
        // builds a new tracker and listener.
        this.touchTracker?.reset()
        this.touchTracker = null
        this.setOnTouchListener(null)
    }

}
