/*
 * Serializable image entry with a required url string and a nullable ext that has no default
 * value.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdImageDto")
data class NativeAdImageDto(
    @SerialName("url") val url: String,
    @SerialName("ext") val ext: NativeAdAssetExtDto?
)
