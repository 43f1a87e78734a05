package domain

import java.io.File

/**
 * Files of the SDK's cache folder and its bundled assets (FileCache).
 */
interface AdStorageRepository {
    fun readAsset(assetName: String): String

    fun trimAll()

    fun createTempFile(): File?

    fun fileFor(url: String): File?

    fun getCachedFile(url: String, cacheTimeMs: Long?): File?
}
