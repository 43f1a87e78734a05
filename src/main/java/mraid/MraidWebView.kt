package mraid

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import app.webview.configure
import app.views.HtmlWebView
import io.adn.sdk.publisher.AdnClickElement
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The web view of an MRAID ad. Navigations the page starts become MraidEvents: mraid://open and
 * outside links are click-throughs, mraid://close closes, other MRAID commands are unsupported.
 */
class MraidWebView(activity: Activity) : HtmlWebView(activity), WebViewHost {
    private val events = MutableSharedFlow<MraidEvent>(extraBufferCapacity = 16)

    init {
        configure()
        setJavaScriptEnabled(true)
        setAutoPlayMediaEnabled(true)
        webViewClient = object : WebViewClientCompat() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                onNavigation(request.url)
        }
    }

    fun onNavigation(uri: Uri): Boolean {
        val origin = NavigationOrigin.parse(uri) ?: return false
        val url = uri.toString()
        val event = when {
            origin == NavigationOrigin.EXTERNAL_REDIRECTION -> MraidEvent.Click(AdnClickElement.MainMedia, origin, url)
            uri.host == "open" -> MraidEvent.Click(AdnClickElement.MainMedia, origin, url)
            uri.host == "close" -> MraidEvent.Close(origin, url)
            else -> MraidEvent.Unsupported(origin, uri.host ?: url)
        }
        events.tryEmit(event)
        return true
    }

    override suspend fun evaluateJs(js: String, userClicked: Boolean): Result<Any?> =
        suspendCancellableCoroutine { continuation ->
            evaluateJavascript(js) { continuation.resume(Result.success(it)) }
        }

    override fun eventFlow(): Flow<MraidEvent> = events
}
