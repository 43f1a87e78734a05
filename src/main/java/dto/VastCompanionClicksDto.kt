package dto

/**
 * Companion CompanionClicks element: clickThrough URL and clickTracking URLs.
 */
data class VastCompanionClicksDto(
    val clickThroughUrl: String?,
    val clickTrackingUrls: List<String>
)
