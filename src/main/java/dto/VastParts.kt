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
    val delivery: String?,
)

/**
 * What a VAST Creative holds: a Linear ad or a set of companion ads.
 */
sealed interface VastCreativeContent {
    data class Linear(val linear: VastLinearDto) : VastCreativeContent
    data class CompanionAds(val companions: List<VastCompanionDto>) : VastCreativeContent
}

/**
 * One Ad of a VAST document: its sequence and either a Wrapper or an InLine.
 */
data class VastAdEntryDto(val sequence: Int?, val content: VastAdContent)

sealed interface VastAdContent {
    data class Wrapper(val wrapper: VastWrapperDto) : VastAdContent
    data class Inline(val inline: VastInlineDto) : VastAdContent
}

data class VastInlineDto(
    val errorUrls: List<String>,
    val impressions: List<VastImpressionDto>,
    val creatives: List<VastCreativeDto>,
    val extensions: List<VastExtensionDto>,
)

data class VastWrapperDto(
    val vastAdTagUrl: String,
    val errorUrls: List<String>,
    val impressions: List<VastImpressionDto>,
    val creatives: List<VastCreativeDto>,
    val followAdditionalWrappers: Boolean?,
)
