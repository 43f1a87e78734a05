package ad.model

import io.adn.sdk.publisher.AdnAdInfo

/**
 * Unlike NativeAdEntity.toAdInfo, no media type is set because no main media is derived here.
 */
internal fun NativeAdMetadata.toAdInfo(): AdnAdInfo {
    val extraId = extra.id
    val creativeId = extra.creativeId
    val campaignId = extra.campaignId
    val price = extra.price

    return AdnAdInfo(
        adId = creativeId,
        orderId = campaignId,
        price = price,
        requestId = extraId,
    )
}
