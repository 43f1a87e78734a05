/*
 * Runs fullscreen ad work on an injected dispatcher, IO by default, and hands it to either a scene
 * loader or a VAST resolver.
 */
package app.ads

import ad.model.AdCreative
import ad.model.AdPromotedApp
import ad.model.BidResponse
import ad.model.ResolvedAd
import android.app.Activity
import app.adresponse.toAd
import domain.FullscreenAdSource
import domain.SceneLoader
import domain.VastAdResolver
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FullscreenAdLoader(
    private val vastLoader: VastAdResolver,
    private val sceneLoader: SceneLoader,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) :FullscreenAdSource {
    override suspend fun present(activity: Activity, adCreative: AdCreative) = withContext(ioDispatcher){
        sceneLoader.load(activity, adCreative)
    }

    override suspend fun fetchScene(promotedApp: AdPromotedApp) {
        withContext(ioDispatcher) {
            // A promoted app without an icon URL fetches nothing.
            promotedApp.iconUrl?.let { imageUrl ->
                sceneLoader.fetchImage(imageUrl)
            }
        }
    }
    override suspend fun loadVastAd(bidResponse: BidResponse) = withContext(ioDispatcher){
        // The resolver is called with the bid's adm, and its result is combined with the bid
        // response to build the ad.
        val vastAd: ResolvedAd = vastLoader(bidResponse.adm)
        toAd(vastAd, bidResponse)
    }
}
