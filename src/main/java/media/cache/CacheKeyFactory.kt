package media.cache

import media.request.RequestContext

/**
 * Makes the cache key under which a loaded media item is stored.
 */
interface CacheKeyFactory {
    fun createKey(key: Any, request: RequestContext): String
}
