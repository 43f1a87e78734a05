/*
 * Carries one VAST icon; every attribute may be null except its view tracker URL list and
 * resource.
 */
package dto

import ad.model.ContentBlock
import ad.model.EventPayload

data class VastIconDto(
    val program: String?,
    val widthPx: Int?,
    val heightPx: Int?,
    val apiFramework: String?,
    val offset: EventPayload?,
    val durationMillis: Long?,
    val clicks: VastIconClicksDto?,
    val viewTrackingUrlList: List<String>,
    val resource: ContentBlock
)
