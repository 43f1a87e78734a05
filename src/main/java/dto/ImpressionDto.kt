/*
 * Serializable impression entry with a required id and rwdd value and optional video and native
 * parts.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.ImpressionDto")
data class ImpressionDto(
    val id: String,
    val video: VideoDto?,
    val native: NativeDto?,
    val rwdd: Int
)
