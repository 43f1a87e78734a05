/*
 * Serializable response whose list of seat bids is read from the JSON key seatbid.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.AdResponseDto")
data class AdResponseDto(
    @SerialName("seatbid") val seatBid: List<SeatBidDto>,
)
