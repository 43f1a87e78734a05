/*
 * Groups one bid's placement, markup, settings, optional promoted app and orientation, and
 * BidExtra details.
 */
package ad.model

import io.adn.sdk.publisher.AdnAdPlacement

data class BidResponse(
    val placement: AdnAdPlacement,
    val adm: String,
    val adConfig: AdSettings,
    val promotedApp: AdPromotedApp?,
    val orientation: Orientation?,
    val extras: BidExtra,
)
