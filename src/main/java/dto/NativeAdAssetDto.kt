/*
 * Models one native ad asset for kotlinx serialization.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing title, img, data or video key decodes to null through its default value.
 */
@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdAssetDto")
data class NativeAdAssetDto(
    val id: Int,
    val required: Int,
    val title: NativeAdTitleDto? = null,
    val img: NativeAdImageDto? = null,
    val data: NativeAdDataDto? = null,
    val video: NativeAdVideoDto? = null
)
