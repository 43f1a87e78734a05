/*
 * Serializable container whose single required field, keyed native, holds a NativeAdContentDto.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdDto")
data class NativeAdDto(
    @SerialName("native") val native: NativeAdContentDto
)
