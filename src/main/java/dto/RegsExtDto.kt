/*
 * Serializable data class with one required integer field, lat, lacking defaults.
 */
package dto

import kotlinx.serialization.Serializable

@Serializable
data class RegsExtDto(
    val lat: Int
)
