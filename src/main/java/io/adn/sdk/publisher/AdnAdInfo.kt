package io.adn.sdk.publisher

/**
 * What the publisher learns about a loaded ad.
 */
data class AdnAdInfo(
    val adId: String?,
    val type: String? = null,
    val orderId: String?,
    val price: Double,
    val requestId: String?,
)
