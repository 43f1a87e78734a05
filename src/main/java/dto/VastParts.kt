package dto

/**
 * A URL element of a VAST document, such as ClickThrough or ClickTracking.
 */
data class VastUriDto(val url: String)

/**
 * VAST AdParameters: the text and whether it is XML-encoded.
 */
data class AdParameters(val value: String, val xmlEncoded: Boolean)

/**
 * One MediaFile of a linear creative, with what is known of its size and encoding.
 */
data class VastMediaFileDto(
    val url: String?,
    val widthPx: Int?,
    val heightPx: Int?,
    val bitrate: Int?,
    val fileSize: Long?,
    val firstChunkSize: Long?,
)

/**
 * What a VAST Creative holds: a Linear ad or a set of companion ads.
 */
sealed interface VastCreativeContent {
    data class Linear(val linear: VastLinearDto) : VastCreativeContent
    data class CompanionAds(val companions: List<VastCompanionDto>) : VastCreativeContent
}
