/*
 * Checks two gates with a fake NativeAdSource that returns fixed metadata and a fixed entity.
 * NativeAdFetcher.loadCheckedNativeAd has the source parse a BidResponse and checks the metadata
 * that comes back. NativeAdRequester.loadNativeAd has the source resolve metadata into an entity
 * and checks that entity. Each failing case copies a passing value with one field changed, so the
 * error type names exactly that field's check.
 */
package app.ads2

import ad.model.Asset
import ad.model.BidExtra
import ad.model.AdSettings
import ad.model.BidResponse
import ad.model.DisplayMode
import ad.model.ClickDestination
import ad.model.Metadata
import ad.model.NativeAdEntity
import ad.model.NativeAdMetadata
import domain.NativeAdSource
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.publisher.AdnAdPlacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A native ad is refused without assets, without an impression tracker, or without a link that
 * can be tracked.
 */
class NativeAdChecksTest {
    /**
     * One BidExtra, holding a zero and nulls, is shared by the bid, the metadata and the entity.
     */
    private val extra = BidExtra(null, null, 0.0, null, null)
    /**
     * A link that passes, with a URL and one non-blank click tracker "c"; the failing links are
     * copies of it.
     */
    private val link = ClickDestination.NativeDestination("https://landing.example", listOf("c"), false, emptyList())

    /**
     * parseAd ignores the bid and resolveAd ignores its argument, so each result depends only on
     * what the test passes in.
     */
    private fun source(metadata: NativeAdMetadata, entity: NativeAdEntity) = object : NativeAdSource {
        override suspend fun parseAd(bidResponse: BidResponse) = metadata
        override suspend fun resolveAd(metadata: NativeAdMetadata) = entity
    }

    /**
     * Returns null when the block succeeds; any exception that is not an AdException fails the
     * cast and so fails the test.
     */
    private fun failure(block: suspend () -> Unit): AdErrorType? =
        runCatching { runBlocking { block() } }.exceptionOrNull()?.let { (it as AdException).type }

    @Test
    fun adsWithoutAssetsTrackersOrATrackableLinkAreRefused() {
        val bid = BidResponse(AdnAdPlacement.NATIVE, "{}", AdSettings(emptyList(), DisplayMode.Push, false, false), null, null, extra)
        val metadata = NativeAdMetadata(listOf(Metadata.TitleMetadata(1, "t")), link, listOf("i"), extra, emptyList())
        val entity = NativeAdEntity(listOf(Asset.TitleAsset(1, "t")), link, listOf("i"), extra, emptyList())

        assertEquals(metadata, runBlocking { NativeAdFetcher(source(metadata, entity)).loadCheckedNativeAd(bid) })
        // Only assets is emptied, so NoCreativesError comes from the asset check alone.
        val empty = metadata.copy(assets = emptyList())
        assertEquals(AdErrorType.NoCreativesError, failure { NativeAdFetcher(source(empty, entity)).loadCheckedNativeAd(bid) })

        assertEquals(entity, runBlocking { NativeAdRequester(source(metadata, entity)).loadNativeAd(metadata) })
        // A single whitespace-only tracker counts as having no impression tracker.
        val blankImpressions = entity.copy(impressionTrackers = listOf(" "))
        assertEquals(AdErrorType.NoImpressionTrackersError, failure { NativeAdRequester(source(metadata, blankImpressions)).loadNativeAd(metadata) })
        val noUrl = entity.copy(link = link.copy(url = null))
        assertEquals(AdErrorType.NoClickTrackingError, failure { NativeAdRequester(source(metadata, noUrl)).loadNativeAd(metadata) })
        // The URL stays but every click tracker is blank or empty, so a URL alone is not enough to
        // pass.
        val blankClickTrackers = entity.copy(link = link.copy(clickTrackers = listOf(" ", "")))
        assertEquals(AdErrorType.NoClickTrackingError, failure { NativeAdRequester(source(metadata, blankClickTrackers)).loadNativeAd(metadata) })
    }
}
