/*
 * Serializable holder of three nullable strings and an optional CreativeConfigDto list.
 */
package dto

import kotlinx.serialization.Serializable

@Serializable
data class AdConfigDto(
    val ecdm: String?,
    val s: List<CreativeConfigDto>?,
    val kso: String?,
    val acre: String?
)
