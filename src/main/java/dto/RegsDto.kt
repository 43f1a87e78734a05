/*
 * Serializable wrapper that holds one nested RegsExtDto under the key ext.
 */
package dto

import kotlinx.serialization.Serializable

/**
 * Having no default value, ext must be present when decoding.
 */
@Serializable
data class RegsDto(
  val ext: RegsExtDto
)
