/*
 * Returns the first seat's first bid payload, or null when either list is empty.
 */
package dto

fun AdResponseDto.getFirstBidValue(): String? =
    seatBid.firstOrNull()?.bids?.firstOrNull()?.bidPayload
