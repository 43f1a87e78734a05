package ad.model

import verification.VerificationResource

/**
 * Same fields as NativeAdEntity, but without the derived asset slots.
 */
data class NativeAdMetadata(
    val assets: List<Metadata>,
    val link: ClickDestination.NativeDestination,
    val impressionTrackers: List<String>,
    val extra: BidExtra,
    val adMeasurementVerificationResources: List<VerificationResource>
)
