/*
 * A serializable extension holding an optional aspect ratio string; a missing key yields null.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdAssetExtDto")
data class NativeAdAssetExtDto(
    val aspectratio: String? = null
)
