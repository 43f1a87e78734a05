/*
 * Holds a native ad's raw metadata as Metadata items, with the same link, trackers, bid extra and
 * verification fields as NativeAdEntity.
 */
package ad.model

import io.adn.sdk.publisher.AdnAdInfo
import verification.VerificationResource

data class NativeAdMetadata(
    val assets: List<Metadata>,
    val link: ClickDestination.NativeDestination,
    val impressionTrackers: List<String>,
    val extra: BidExtra,
    val adMeasurementVerificationResources: List<VerificationResource>
)

/**
 * Copies bid identifiers and price into AdnAdInfo; unlike NativeAdEntity.toAdInfo it passes no
 * type, since no main media is resolved here.
 */
internal fun NativeAdMetadata.toAdInfo(): AdnAdInfo {
    return AdnAdInfo(
        adId = extra.creativeId,
        orderId = extra.campaignId,
        price = extra.price,
        requestId = extra.id,
    )
}
