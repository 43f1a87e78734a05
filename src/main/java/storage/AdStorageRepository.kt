package storage

import java.io.File
import java.io.IOException

/**
 * The SDK's file store: cached asset files by URL, temp files for downloads, bundled assets.
 */
interface AdStorageRepository {
    @Throws(IOException::class)
    fun readAsset(assetName: String): String

    fun trimAll()

    fun createTempFile(): File?

    fun fileFor(url: String): File?

    fun getCachedFile(url: String, cacheTimeMs: Long?): File?
}
