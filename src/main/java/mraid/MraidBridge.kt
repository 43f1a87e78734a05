package mraid

import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.flow.Flow

/**
 * The MRAID side of a web ad: pushes the MRAID state into the page and hands back what the page
 * asks for.
 */
interface MraidBridge {
    fun setView(view: WebViewHost)
    fun setSupports(sms: Boolean, tel: Boolean, calendar: Boolean, storePicture: Boolean, inlineVideo: Boolean)
    fun notifyReady()
    fun setState(state: DisplayState)
    fun getEventFlow(): Flow<MraidEvent>?
    fun setPlacementType(placementType: PlacementType)
    fun setMetrics(metrics: MraidLayoutMetrics)
    suspend fun invokeJs(js: String): Result<Any?>
    fun notifyError(command: String, msg: String)
    fun setViewable(viewable: Boolean)
    fun setUserClicked(clicked: Boolean)
    fun destroy()
}

/**
 * The web view a bridge talks to.
 */
interface WebViewHost {
    fun runJavaScript(js: String)
    suspend fun evaluateJs(js: String, userClicked: Boolean): Result<Any?>
    fun eventFlow(): Flow<MraidEvent>?
    fun destroy()
}

enum class DisplayState(val value: String) { Loading("loading"), Default("default"), Hidden("hidden") }

enum class PlacementType(val value: String) { Inline("inline"), Interstitial("interstitial") }

/**
 * What the page asked for by navigating: a click-through, a close, or an MRAID command this SDK
 * does not carry out.
 */
sealed class MraidEvent(val origin: NavigationOrigin?, val message: String) {
    class Click(val clickElement: AdnClickElement, origin: NavigationOrigin?, url: String) : MraidEvent(origin, url)
    class Close(origin: NavigationOrigin?, url: String) : MraidEvent(origin, url)
    class Unsupported(origin: NavigationOrigin?, command: String) : MraidEvent(origin, command)
}
