/*
 * Serializable entry carrying one signal string, listed inside UserDto's data.
 */
package dto

import kotlinx.serialization.Serializable

@Serializable
data class UserDataDto(
    val signal: String
)
