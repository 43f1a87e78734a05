package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The device part of an ad request; the property names are the JSON keys.
 */
@Serializable
@SerialName("io.adn.sdk.internal.data.dto.DeviceDto")
data class DeviceDto(
    val os: String,
    val os_version: String,
    val os_lang: String,
    val model: String,
    val device_ua: String,
    val screen_size_category: Int,
)

/**
 * The native part of an impression: the native request as a JSON string.
 */
@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeDto")
data class NativeDto(
    val request: String,
)

/**
 * A native video asset: its VAST tag and the aspect ratio.
 */
@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdVideoDto")
data class NativeAdVideoDto(
    @SerialName("vasttag") val vastTag: String,
    @SerialName("ext") val ext: NativeAdAssetExtDto? = null,
)
