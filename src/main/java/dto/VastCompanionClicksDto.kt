package dto

/**
 * Companion CompanionClicks element: clickThrough URL and clickTracking URLs.
 */
internal data class VastCompanionClicksDto(
    val clickThroughUrl: String,
    val clickTrackingUrls: List<String>
)
