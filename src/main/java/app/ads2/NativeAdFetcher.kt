/*
 * Parses native ad metadata from a bid response and throws NoCreativesError when the parsed
 * metadata has an empty asset list.
 */
package app.ads2

import ad.model.BidResponse
import ad.model.NativeAdMetadata
import errors.AdErrorType
import errors.AdException
import domain.NativeAdSource

/**
 * Loads native ad metadata, rejecting metadata without assets.
 */
class NativeAdFetcher(
    private val nativeAdLoader: NativeAdSource
) {
    suspend fun loadCheckedNativeAd(bidResponse: BidResponse): NativeAdMetadata {
        val metadata = nativeAdLoader.parseAd(bidResponse)
        if (metadata.assets.isEmpty()) {
            throw AdException(AdErrorType.NoCreativesError)
        }
        return metadata
    }
}
