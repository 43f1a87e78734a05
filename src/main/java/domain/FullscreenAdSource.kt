package domain

import ad.model.Ad
import ad.model.AdCreative
import ad.model.AdPromotedApp
import ad.model.AssetLoadResult
import ad.model.BidResponse
import android.app.Activity

/**
 * Fullscreen ads: the ad of a bid, its creatives' assets, the promoted app's icon (FullscreenAdLoader).
 */
interface FullscreenAdSource {
    suspend fun present(activity: Activity, adCreative: AdCreative): Result<AssetLoadResult>

    suspend fun fetchScene(promotedApp: AdPromotedApp)

    suspend fun loadVastAd(bidResponse: BidResponse): Ad
}
