package io.adn.sdk.publisher

import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable

/**
 * The parts of a native ad the publisher lays out.
 */
interface AdnNativeAdRenderer {
    val uuid: String
    val title: String?
    val body: String?
    val callToAction: String?
    val advertiser: String?
    val iconUri: Uri?
    val aspectRatio: Float
    val mainMediaView: View?
    val privacyView: View?

    fun mainMediaComposable(options: AdnNativeMediaOptions, onClicked: () -> Unit): @Composable () -> Unit
    fun customData(id: Int): String?
    fun customMedia(id: Int): Uri?
}

/**
 * How the main media is drawn.
 */
data class AdnNativeMediaOptions(
    val scaleMode: AdnMediaScaleMode = AdnMediaScaleMode.Fit,
)

enum class AdnMediaScaleMode { Fit, Zoom }

/**
 * Filled by the SDK in prepareForInteraction; the publisher calls these from its own views.
 */
class AdnNativeInteractionHandler {
    var onAdElementClick: ((AdnClickElement) -> Unit)? = null
    var onMuteToggle: ((Boolean) -> Unit)? = null
    var onReleaseMediaPlayer: (() -> Unit)? = null
}

/**
 * The element of an ad that was clicked; key names it in diagnostics.
 */
sealed class AdnClickElement(val key: String) {
    object MainMedia : AdnClickElement("main_media")
    object Cta : AdnClickElement("cta")
    object GoToStore : AdnClickElement("go_to_store")
    object Privacy : AdnClickElement("privacy")
    object StoreOverlay : AdnClickElement("store_overlay")
    object BubbleOverlay : AdnClickElement("bubble_overlay")
}
