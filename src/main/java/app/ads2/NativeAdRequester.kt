/*
 * Resolves parsed native metadata into an ad entity and rejects it with an AdException when its
 * impression trackers or its click link fail their checks.
 */
package app.ads2

import ad.model.isValid
import ad.model.NativeAdEntity
import ad.model.NativeAdMetadata
import errors.AdErrorType
import errors.AdException
import domain.NativeAdSource
import util.allBlank

/**
 * Fetches a validated native ad entity using consistent error handling.
 */
class NativeAdRequester(
    private val nativeAdLoader: NativeAdSource
) {
    suspend fun loadNativeAd(metadata: NativeAdMetadata): NativeAdEntity {
        val nativeAd = nativeAdLoader.resolveAd(metadata)
        // The tracker check runs first, so an entity that fails both checks reports
        // NoImpressionTrackersError.
        if (nativeAd.impressionTrackers.allBlank()) {
            throw AdException(AdErrorType.NoImpressionTrackersError)
        }
        if (!nativeAd.link.isValid()) {
            throw AdException(AdErrorType.NoClickTrackingError)
        }
        return nativeAd
    }
}
