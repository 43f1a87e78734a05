/*
 * Loads a full-screen ad from a bid response, validates it and caches its creatives before handing
 * it back. loadAd suspends until the ad passes validation and its first creative is cached, so an
 * error in either step reaches the caller as an exception. The remaining creatives and the
 * promoted-app fetch run as coroutines on scope and are not awaited, so loadAd can return before
 * they finish. Each creative cache attempt is wrapped in a diagnostic scene-loading event that is
 * started and then closed as success or failure.
 */
package app.ads2

import android.app.Activity
import ad.model.Ad
import ad.model.AdCreative
import ad.model.AdPromotedApp
import ad.model.AssetLoadResult
import ad.model.BidResponse
import ad.model.isValid
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import errors.AdErrorMapper
import errors.AdErrorType
import errors.AdException
import domain.FullscreenAdSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Coordinates fetching and presenting full-screen ads.
 */
class FullScreenAdManager(
    private val fullScreenAdLoader: FullscreenAdSource,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
) {
    /**
     * Calling first() cannot fail here because loadValidatedAd has already rejected an ad with no
     * creatives. With three creatives, index 0 is cached inline and indices 1 and 2 each get their
     * own background coroutine.
     */
    suspend fun loadAd(activity: Activity, bidResponse: BidResponse): Ad {
        val ad = loadValidatedAd(bidResponse)
        cacheFirstCreative(activity, ad.creatives.first())
        cacheInBackground(activity, ad.creatives.drop(1))
        fetchPromotedAppIcon(bidResponse.promotedApp)
        return ad
    }

    /**
     * The checks run in order and the first one that fails decides the error type. For example, an
     * ad with no creatives and no trackers reports NoCreativesError.
     */
    private suspend fun loadValidatedAd(bidResponse: BidResponse): Ad {
        val ad = fullScreenAdLoader.loadVastAd(bidResponse)
        if (ad.creatives.isEmpty()) {
            throw AdException(AdErrorType.NoCreativesError)
        }
        if (ad.impressionTrackers.isEmpty()) {
            throw AdException(AdErrorType.NoImpressionTrackersError)
        }
        // A single creative whose link fails isValid rejects the whole ad.
        if (ad.creatives.any { !it.link.isValid() }) {
            throw AdException(AdErrorType.NoClickTrackingError)
        }
        // The creative count is reported only after every check has passed.
        diagnosticReporter.creatives(ad.creatives.size)
        return ad
    }

    private suspend fun cacheFirstCreative(activity: Activity, creative: AdCreative) {
        // Rethrows the cache failure, which cacheCreative has already reported.
        cacheCreative(activity, creative).getOrThrow()
    }

    private suspend fun cacheCreative(activity: Activity, creative: AdCreative): Result<AssetLoadResult> {
        val event = DiagnosticEventBuilder.SceneLoadingEvent(creative)
        diagnosticReporter.start(event)
        // present returns a Result instead of throwing, so both outcomes can be reported before
        // the result is passed back to the caller.
        val result = fullScreenAdLoader.present(activity, creative)
        if (result.isSuccess) {
            event.setAssetCached(result.getOrThrow())
            diagnosticReporter.success(event)
        }
        // The throwable is mapped through AdErrorMapper before it is reported, and it is still
        // returned inside the Result.
        result.exceptionOrNull()?.let { throwable ->
            diagnosticReporter.failure(event, AdErrorMapper.fromThrowable(throwable))
        }
        return result
    }

    private fun fetchPromotedAppIcon(promotedApp: AdPromotedApp?) {
        promotedApp?.let {
            // With the default scope, this runs on the main dispatcher under a SupervisorJob, so a
            // failed child does not cancel its siblings. A null promotedApp launches nothing.
            scope.launch { fullScreenAdLoader.fetchScene(it) }
        }
    }

    // Remaining creatives are loaded in the background; failures are only reported.
    private fun cacheInBackground(activity: Activity, creatives: List<AdCreative>) {
        // One coroutine is launched per creative, and an empty list launches none.
        creatives.forEach { creative ->
            scope.launch {
                // The result is ignored because cacheCreative already reports any failure.
                cacheCreative(activity, creative)
            }
        }
    }
}
