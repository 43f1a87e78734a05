/*
 * Builds cache keys from Uri keys, adding a resource-configuration key to android.resource Uris so
 * that one resource Uri gets separate keys under different configurations. Every other Uri uses
 * its string form.
 */
package media.cache

import android.content.ContentResolver
import android.net.Uri
import media.request.RequestContext
import media.util.ConfigUtil

class UriCacheKeyFactory : CacheKeyFactory {
    override fun createKey(key: Any, request: RequestContext): String {
        // A key that is not a Uri fails this cast with a ClassCastException.
        return (key as Uri).cacheKeyFor(request)
    }

    fun Uri.cacheKeyFor(request: RequestContext): String {
        return if (scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$this-${ConfigUtil.configurationKey(request.context.resources.configuration)}"
        } else {
            toString()
        }
    }
}
