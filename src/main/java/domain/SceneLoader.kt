package domain

import ad.model.AdCreative
import ad.model.AssetLoadResult
import ad.model.Resource.CachedFile
import android.app.Activity

/**
 * Loads and keeps the assets of a fullscreen creative (FullscreenAdSceneLoader).
 */
interface SceneLoader {
    suspend fun load(activity: Activity, ad: AdCreative): Result<AssetLoadResult>

    suspend fun fetchImage(url: String): Result<CachedFile>

    fun getImageAsset(assetUrl: String): CachedFile?

    fun evict(uuid: String)
}
