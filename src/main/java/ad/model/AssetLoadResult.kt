package ad.model

import mraid.AdController

/**
 * Whether a scene's asset came from the cache; null when nobody looked.
 */
data class CacheStatus(val cached: Boolean?)

/**
 * The outcome of preparing a scene's asset.
 */
sealed interface AssetLoadResult {
    val cacheStatus: CacheStatus

    sealed interface Loaded : AssetLoadResult {
        val controller: AdController
        val isReady: Boolean

        data class LoadedCached(
            override val controller: AdController,
            val source: Resource.CachedFile,
            override val isReady: Boolean,
            override val cacheStatus: CacheStatus = CacheStatus(true),
        ) : Loaded

        data class LoadedRemote(
            override val controller: AdController,
            val url: String,
            override val isReady: Boolean,
            override val cacheStatus: CacheStatus = CacheStatus(false),
        ) : Loaded
    }

    /** An image creative's downloaded file, shown by the image scene. */
    data class LoadedImage(
        val file: Resource.CachedFile,
        override val cacheStatus: CacheStatus = CacheStatus(true),
    ) : AssetLoadResult

    data class LoadedVideo(
        val resource: Resource,
        override val cacheStatus: CacheStatus = CacheStatus(resource.isDownloadable),
    ) : AssetLoadResult
}
