package domain

import ad.model.AdCreative
import ad.model.AssetLoadResult
import ad.model.Resource.CachedVideoFile
import android.app.Activity

/**
 * Loads and keeps the assets of a fullscreen creative (FullscreenAdSceneLoader).
 */
interface HttpComponent {
    suspend fun load(activity: Activity, ad: AdCreative): Result<AssetLoadResult>

    suspend fun fetchImage(url: String): Result<CachedVideoFile>

    fun getImageAsset(assetUrl: String): CachedVideoFile?

    fun evict(uuid: String)
}
