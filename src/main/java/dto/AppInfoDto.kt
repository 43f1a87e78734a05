/*
 * Serializable pair of strings, bundle and ver, describing an app.
 */
package dto

import kotlinx.serialization.Serializable

@Serializable
data class AppInfoDto(
    val bundle: String,
    val ver: String
)
