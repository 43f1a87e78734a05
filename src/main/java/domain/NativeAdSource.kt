package domain

import ad.model.BidResponse
import ad.model.NativeAdEntity
import ad.model.NativeAdMetadata

/**
 * Native ads: the metadata from a bid, then the entity with its assets (NativeAdLoader).
 */
interface NativeAdSource {
    suspend fun parseAd(bidResponse: BidResponse): NativeAdMetadata

    suspend fun resolveAd(metadata: NativeAdMetadata): NativeAdEntity
}
