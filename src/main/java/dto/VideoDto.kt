/*
 * Serializable video entry holding a list of mimes plus required integer w and h.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.VideoDto")
data class VideoDto(
    val mimes: List<String>,
    val w: Int,
    val h: Int,
)
