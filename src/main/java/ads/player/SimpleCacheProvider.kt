/*
 * Lazily creates one Media3 SimpleCache in the given directory, which evicts least-recently-used
 * data once it holds more than cacheSize bytes and keeps its index in a database.
 */
package ads.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

@OptIn(UnstableApi::class)
internal class SimpleCacheProvider(
    private val context: Context,
    private val cacheDir: File,
    private val cacheSize: Long
) {
    @Volatile
    private var cache: SimpleCache? = null

    private fun createCache(): SimpleCache {
        if (!cacheDir.exists()) cacheDir.mkdirs()
        return SimpleCache(
            cacheDir,
            LeastRecentlyUsedCacheEvictor(cacheSize),
            StandaloneDatabaseProvider(context)
        )
    }

    /**
     * The volatile read skips the lock once the cache exists. The second check inside the lock
     * stops two threads from each building a cache, and Media3 rejects a second SimpleCache on the
     * same folder.
     */
    fun getCache(): Cache {
        cache?.let { return it }
        synchronized(this) {
            return cache ?: createCache().also { cache = it }
        }
    }
}
