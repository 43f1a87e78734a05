/*
 * Builds Media3 data source factories that read ad videos through a disk cache filled from HTTP,
 * and checks whether a URL is fully cached. Both use the provider's single cache, so they see the
 * same stored data.
 */
package ads.player

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource

@OptIn(UnstableApi::class)
internal class AdVideoCache(
    private val cacheProvider: SimpleCacheProvider
) {
    /**
     * Created on first use and then shared by every cache factory built here.
     */
    private val httpDataSourceFactory: DataSource.Factory by lazy {
        createHttpDataSourceFactory()
    }

    private fun createHttpDataSourceFactory(): DefaultHttpDataSource.Factory = DefaultHttpDataSource.Factory()
        .setUserAgent("Example-SDK")
        .setConnectTimeoutMs(HTTP_CONNECT_TIMEOUT)
        .setReadTimeoutMs(HTTP_READ_TIMEOUT)
        .setAllowCrossProtocolRedirects(true)

    fun createCacheDataSourceFactory(): CacheDataSource.Factory = CacheDataSource.Factory()
        .setCache(cacheProvider.getCache())
        .setUpstreamDataSourceFactory(httpDataSourceFactory)
        .setFlags(CacheDataSource.FLAG_BLOCK_ON_CACHE)

    /**
     * Returns true only if bytes from 0 up to the full length are stored; with no stored length
     * (-1) and a null contentLength it returns false.
     */
    fun isCached(url: String, contentLength: Long?): Boolean {
        val cache = cacheProvider.getCache()
        // Prefer the length stored in the cache metadata, fall back to the given one.
        val length = cache.getContentMetadata(url).get("exo_len", -1L).takeIf { it != -1L }
            ?: contentLength
            ?: return false
        return cache.isCached(url, 0L, length)
    }

    private companion object {
        /**
         * Both timeouts are in milliseconds: 30 seconds to connect and 60 seconds for reads.
         */
        private const val HTTP_CONNECT_TIMEOUT = 30000

        private const val HTTP_READ_TIMEOUT = 60000
    }
}
