package ad.model

import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnAdPlacement
import util.randomUuid

/**
 * A loaded fullscreen ad: its scenes in order, the markup it came from, the bid's extras and the
 * impression trackers.
 */
class Ad(
    val placement: AdnAdPlacement,
    val creatives: List<AdCreative>,
    val adm: String,
    val sceneTrackers: List<String>,
    val extras: BidExtra,
    val meta: AdMeta,
    val impressionTrackers: List<String>,
    val uuid: String = randomUuid(),
)

data class AdMeta(val id: String?, val type: Int?, val orientation: Orientation?)

enum class Orientation { Portrait, Landscape }

fun Ad.toAdnAdInfo(): AdnAdInfo = AdnAdInfo(
    adId = extras.creativeId,
    type = placement.value,
    orderId = extras.campaignId,
    price = extras.price,
    requestId = extras.id,
)

/**
 * A scene's kind as diagnostics name it.
 */
val AdCreative.sceneType: String?
    get() = when (this) {
        is AdCreative.HtmlCreative -> "html"
        is AdCreative.ImageCreative -> "image"
        is AdCreative.VideoCreative -> "video"
    }

/**
 * How a video scene gets its file; other scenes are always downloaded.
 */
val AdCreative.deliveryMode: String?
    get() = when (this) {
        is AdCreative.VideoCreative -> preloadStrategy.name.lowercase()
        else -> null
    }

/**
 * The delivery mode of the ad's first video scene, if it has one.
 */
val Ad.deliveryMode: String?
    get() = creatives.firstNotNullOfOrNull { it.deliveryMode }
