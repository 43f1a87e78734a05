/*
 * Serializable wrapper for one string, encoded under the key value, with an explicit class serial
 * name.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdDataDto")
data class NativeAdDataDto(
    @SerialName("value") val value: String
)
