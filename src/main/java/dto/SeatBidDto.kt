/*
 * Serializable seat entry whose list of bids is read from the JSON key bid.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.SeatBidDto")
data class SeatBidDto(
    @SerialName("bid") val bids: List<BidDto>,
)
