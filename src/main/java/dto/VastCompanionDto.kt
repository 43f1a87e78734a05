/*
 * Plain companion record with nullable size, type, text, click and parameter fields; its tracking
 * and resource lists are non-null, so they are empty when there is nothing to hold.
 */
package dto

import ad.model.ContentBlock

data class VastCompanionDto(
    val id: String?,
    val widthPx: Int?,
    val heightPx: Int?,
    val type: String?,
    val altText: String?,
    val apiFramework: String?,
    val clicks: VastCompanionClicksDto?,
    val adParameters: AdParameters?,
    val creativeViewTrackingList: List<VastUriDto>,
    val resources: List<ContentBlock>
)
