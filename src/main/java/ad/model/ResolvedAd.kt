package ad.model

import video.VideoMetadata

/**
 * A VAST document resolved through its wrapper chain: its creatives and the impression, error and
 * extension trackers of every level.
 */
class ResolvedAd(
    val creatives: List<VastCreative>,
    val impressionUrlList: List<String>,
    val errorUrlList: List<String>,
    val trackingEvents: List<EventTrackingGroup>,
)

/**
 * The URLs of one extension event, such as "redirection" or "sceneClose".
 */
data class EventTrackingGroup(val eventType: String, val urls: List<String>)

/**
 * A resolved VAST creative: a linear video or a companion.
 */
sealed interface VastCreative {
    val id: String?

    class LinearCreative(
        override val id: String?,
        val skipOffset: EventPayload?,
        val width: Int?,
        val height: Int?,
        val clickThroughUrl: String?,
        val clickTrackingUrlList: List<String>,
        val tracking: VastLinearTracking,
        val icon: VastIcon?,
        val mediaUrl: String,
        val deliveryType: String?,
        val mediaFile: VideoMetadata,
    ) : VastCreative

    class CompanionCreative(
        override val id: String?,
        val resources: List<ContentBlock>,
        val resourceType: String?,
        val clickThroughUrl: String?,
        val clickTrackingUrlList: List<String>,
        val viewTrackingUrlList: List<String>,
    ) : VastCreative
}
