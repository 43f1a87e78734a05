/*
 * Holds an icon's optional click-through URL and its list of click-tracking URLs.
 */
package dto

data class VastIconClicksDto(
    val clickThroughUrl: String?,
    val clickTrackingUrlList: List<String>
)
