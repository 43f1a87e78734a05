/*
 * Pushes container state into the page's mraidbridge script object by building script strings and
 * handing them to an attached WebViewHost. setView must come first: until then, and after destroy,
 * each fire-and-forget call is dropped silently and invokeJs returns a failure. String values pass
 * through JSONObject.quote so they arrive as quoted, escaped script literals, while booleans and
 * numbers are interpolated directly. The userClicked flag is shared state, set on its own and
 * forwarded with every invokeJs evaluation.
 */
package mraid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.json.JSONObject

class MraidBridgeController(
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : MraidBridge {
    private var view: WebViewHost? = null
    private var userClicked = false

    override fun setView(view: WebViewHost) {
        this.view = view
    }

    override fun setSupports(
        sms: Boolean,
        tel: Boolean,
        calendar: Boolean,
        storePicture: Boolean,
        inlineVideo: Boolean
    ) {
        runJs("mraidbridge.setSupports($sms,$tel,$calendar,$storePicture,$inlineVideo)")
    }

    override fun notifyReady() {
        injectHideImagesStyle()
        runJs("mraidbridge.notifyReadyEvent()")
    }

    override fun setState(state: DisplayState) {
        runJs("mraidbridge.setState(${JSONObject.quote(state.value)})")
    }

    override fun getEventFlow(): kotlinx.coroutines.flow.Flow<MraidEvent>? {
        return view?.eventFlow()
    }

    override fun setPlacementType(placementType: PlacementType) {
        runJs("mraidbridge.setPlacementType(${JSONObject.quote(placementType.value)})")
    }

    /**
     * Sizes send only width and height, while positions send x, y, width, height; a current rect
     * of x=0, y=50, width=320, height=50 yields setCurrentPosition(0,50,320,50) and then
     * notifySizeChangeEvent(320,50).
     */
    override fun setMetrics(metrics: MraidLayoutMetrics) {
        runJs(
            """
                mraidbridge.setScreenSize(${formatSize(metrics.screenDpRect)});
                mraidbridge.setMaxSize(${formatSize(metrics.rootViewDpRect)});
                mraidbridge.setCurrentPosition(${formatRect(metrics.currentAdDpRect)});
                mraidbridge.setDefaultPosition(${formatRect(metrics.defaultAdDpRect)})
            """
        )
        runJs("mraidbridge.notifySizeChangeEvent(${formatSize(metrics.currentAdDpRect)})")
    }

    /**
     * Unlike runJs, this suspends for the script's result and reports a failure when no view is
     * attached instead of dropping the call.
     */
    override suspend fun invokeJs(js: String): Result<Any?> {
        val webview = view ?: return Result.failure(Exception("Webview not attached"))
        return webview.evaluateJs(js, userClicked)
    }

    override fun notifyError(command: String, msg: String) {
        runJs(
            "mraidbridge.notifyErrorEvent(" +
                    "${JSONObject.quote(command)}, " +
                    "${JSONObject.quote(msg)})"
        )
    }

    override fun setViewable(viewable: Boolean) {
        runJs("mraidbridge.setIsViewable($viewable)")
    }

    override fun setUserClicked(clicked: Boolean) {
        userClicked = clicked
    }

    /**
     * Clearing the view makes later bridge calls no-ops or failures, and the cancelled scope
     * cannot start new work.
     */
    override fun destroy() {
        view?.destroy()
        view = null
        scope.cancel()
    }

    private fun runJs(js: String) {
        view?.runJavaScript(js)
    }

    private fun formatRect(bounds: ViewBounds) =
        "${bounds.x},${bounds.y},${bounds.width},${bounds.height}"

    private fun formatSize(bounds: ViewBounds) = "${bounds.width},${bounds.height}"

    // Hides images whose src is empty
    private fun injectHideImagesStyle() {
        runJs(
            """
                    var style = document.createElement('style');
                    style.innerHTML = 'img[src=""] {  display: none; }';
                    document.head.appendChild(style);
                """
        )
    }
}
