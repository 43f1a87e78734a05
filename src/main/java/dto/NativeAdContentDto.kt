/*
 * Groups a native ad's assets, click link and impression trackers into one serializable payload.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Eventtrackers and ext are nullable but have no defaults, so every construction must pass them,
 * even if only as null.
 */
@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdContentDto")
data class NativeAdContentDto(
    val assets: List<NativeAdAssetDto>,
    val link: NativeAdLinkDto,
    val imptrackers: List<String>,
    val eventtrackers: List<EventTrackerDto>?,
    val ext: NativeAdExtDto?
)
