/*
 * Serializable bid whose payload is stored under the key "adm" when serialized.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BidDto(
    @SerialName("adm")
    val bidPayload: String
)
