package domain

import ad.model.MediaKind
import ad.model.Resource.CachedFile
import java.io.File

/**
 * Downloads ad files into the cache and finds them there (AssetDownloader).
 */
interface AdFileLoader {
    suspend fun load(url: String, kind: MediaKind): Result<CachedFile>

    fun getCached(url: String, kind: MediaKind): CachedFile?

    suspend fun download(url: String): File
}
