/*
 * Builds a renderer from metadata alone. Title, body, call-to-action text and aspect ratio are
 * picked from the asset list by fixed ids. The views, icon, advertiser, custom data and custom
 * media are all null, and the media composable is empty.
 */
package nativead

import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeMediaOptions
import ad.model.Metadata
import ad.model.NativeAdMetadata
import util.randomUuid

class MetadataNativeAdRenderer(
    metadata: NativeAdMetadata
) : AdnNativeAdRenderer {

    override val mainMediaView: View? = null

    override val privacyView: View? = null
    override val iconUri: Uri? = null
    override val advertiser: String? = null

    /**
     * find returns the first match, so with duplicate ids the earliest entry in the asset list
     * wins. A missing entry leaves the field null.
     */
    private val headline = metadata.assets.filterIsInstance<Metadata.TitleMetadata>().find { it.id == 1 }?.text
    private val subtitle = metadata.assets.filterIsInstance<Metadata.DataMetadata>().find { it.id == 3 }?.value
    private val callToActionText = metadata.assets.filterIsInstance<Metadata.DataMetadata>().find { it.id == 6 }?.value
    /**
     * Video metadata with id 5 takes precedence and image metadata with id 4 is the fallback. When
     * neither lookup yields a ratio the value is 0f.
     */
    private val mediaAspectRatio = metadata.assets.filterIsInstance<Metadata.VideoMetadata>().find { it.id == 5 }?.aspectRatio
        ?: metadata.assets.filterIsInstance<Metadata.ImageMetadata>().find { it.id == 4 }?.aspectRatio ?: 0f

    override val uuid = randomUuid()
    override val title = headline
    override val body = subtitle
    override val callToAction = callToActionText
    override val aspectRatio = mediaAspectRatio

    /**
     * The returned composable draws nothing, and onClicked is never invoked.
     */
    override fun mainMediaComposable(
        options: AdnNativeMediaOptions,
        onClicked: () -> Unit
    ): @Composable () -> Unit = {
    }

    override fun customData(id: Int): String? {
        return null
    }

    override fun customMedia(id: Int): Uri? {
        return null
    }


}
