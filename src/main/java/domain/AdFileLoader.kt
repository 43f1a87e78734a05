package domain

import ad.model.MediaKind
import ad.model.Resource.CachedVideoFile
import java.io.File

/**
 * Downloads ad files into the cache and finds them there (VideoFrameExtractor).
 */
interface AdFileLoader {
    suspend fun load(url: String, kind: MediaKind): Result<CachedVideoFile>

    fun getCached(url: String, kind: MediaKind): CachedVideoFile?

    suspend fun download(url: String): File
}
