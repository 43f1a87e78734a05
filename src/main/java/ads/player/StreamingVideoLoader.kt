package ads.player

import ad.model.Resource
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheWriter
import domain.AndroidVersion
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import video.VideoMetadata

/**
 * Streams a video: its first chunk (the whole file when no chunk size is given) is written into
 * the player's cache ahead of playback, and the player reads the rest while it plays.
 */
@OptIn(UnstableApi::class)
internal class StreamingVideoLoader(
    private val videoCache: AdVideoCache,
    private val androidVersion: AndroidVersion,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    suspend fun streamVideo(url: String, metadata: VideoMetadata?): Result<Resource> = withContext(ioDispatcher) {
        runCatching {
            if (!videoCache.isCached(url, metadata?.fileSize)) {
                val spec = DataSpec.Builder()
                    .setUri(url)
                    .setLength(metadata?.firstChunkSize ?: C.LENGTH_UNSET.toLong())
                    .build()
                val dataSource = videoCache.createCacheDataSourceFactory().createDataSource()
                CacheWriter(dataSource, spec, null, null).cache()
            }
            Resource.StreamingResource(url)
        }
    }
}
