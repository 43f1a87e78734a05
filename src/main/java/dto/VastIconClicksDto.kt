package dto

/**
 * clickThroughUrl is never null; tracking list items are untyped, so check their types.
 */
data class VastIconClicksDto(
    val clickThroughUrl: String,
    val clickTrackingUrlList: List<Any>
)
