/*
 * Serializable user holding a list of UserDataDto entries under data.
 */
package dto

import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    val data: List<UserDataDto>
)
