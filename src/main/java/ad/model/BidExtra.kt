/*
 * Bid identifiers and price; the toAdInfo functions copy these into AdnAdInfo.
 */
package ad.model

data class BidExtra(
    val id: String?,
    val bidId: String?,
    val price: Double,
    val creativeId: String?,
    val campaignId: String?,
)
