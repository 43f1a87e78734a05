/*
 * Stores ad assets in a private app directory, naming each cached file by the MD5 of its URL and
 * creating temp files there with a TEMP prefix. getCachedFile finds the file through fileFor and
 * returns it only if it exists and, when a threshold is given, is not too old by its last-modified
 * time. trimAll prunes the asset directory and a separate media cache directory with a seven-day
 * age limit. Both prunes use a recursive helper that also removes subdirectories left empty.
 * Failures while building a file reference or trimming are logged, giving null or no effect.
 */
package app.ads

import android.content.Context
import java.io.File
import java.io.IOException
import logging.Logger
import domain.AdStorageRepository
import util.md5
import util.randomUuid

class FileCache(private val appContext: Context) : AdStorageRepository {

    /**
     * 从应用 assets 中读取文本。
     *
     * @param assetName 资产文件名。
     */
    @Throws(IOException::class)
    override fun readAsset(assetName: String): String {
        return appContext.assets.open(assetName).use { stream ->
            stream.bufferedReader().readText()
        }
    }

    /**
     * 裁剪广告资产与媒体缓存目录。
     */
    override fun trimAll() {
        // 7 天
        val maxAgeMs = 604_800_000L
        trimOldFiles(maxAgeMs)
        trimExoplayerCache(maxAgeMs)
    }

    /**
     * 返回资产目录中新的临时文件引用。
     */
    override fun createTempFile(): File? {
        // Any Throwable from opening the directory or building the name is logged and turned into
        // null, so callers must handle a missing file.
        return try {
            File(getAssetDir(), "TEMP" + randomUuid())
        } catch (t: Throwable) {
            Logger.error("FileCache", t)
            null
        }
    }

    /**
     * 根据 URL 生成缓存文件引用。
     *
     * @param url 资源 URL。
     */
    override fun fileFor(url: String): File? {
        return try {
            val fileName = url.md5()
            File(getAssetDir(), fileName)
        } catch (t: Throwable) {
            Logger.error("FileCache", t)
            null
        }
    }

    /**
     * 尝试获取未过期的缓存文件。
     *
     * @param url 资源 URL。
     * @param cacheTimeMs 过期阈值，为 null 时不检查过期。
     */
    override fun getCachedFile(url: String, cacheTimeMs: Long?): File? {
        val file = fileFor(url)
        // A file whose lastModified is 0 or less is never judged expired by CacheFiles.isExpired,
        // so it is still returned.
        return if (file == null || !file.exists() || (cacheTimeMs != null && CacheFiles.isExpired(file, cacheTimeMs))) {
            null
        } else {
            file
        }
    }

    private fun deleteMatching(root: File, predicate: (File) -> Boolean) {
        val files = root.listFiles() ?: return
        for (file in files) {
            when {
                file.isFile -> if (predicate(file)) file.delete()
                file.isDirectory -> {
                    deleteMatching(file, predicate)
                    // Only emptied subdirectories are removed; the root passed in is never deleted
                    // itself.
                    if (file.listFiles().isNullOrEmpty()) file.delete()
                }
            }
        }
    }

    private fun trimOldFiles(maxAgeMs: Long) {
        try {
            val dir = getAssetDir()
            if (!dir.isDirectory) return
            val now = System.currentTimeMillis()
            // now is read once so every file is judged against the same instant; TEMP files are
            // deleted whatever their age.
            deleteMatching(dir) { file -> CacheFiles.isTempFile(file) || CacheFiles.isExpired(file, maxAgeMs, now) }
            val freeBytes = dir.freeSpace
            // 剩余空间不足 80 MB 时清空所有文件
            if (freeBytes in 1 until (80L * 1024L * 1024L)) {
                deleteMatching(dir) { file -> file.isFile }
            }
        } catch (t: Throwable) {
            Logger.error("FileCache", t)
        }
    }

    private fun trimExoplayerCache(maxAgeMs: Long) {
        try {
            val dir = File(appContext.cacheDir, "adn_exoplayer_cache")
            if (!dir.isDirectory) return
            val now = System.currentTimeMillis()
            // The media cache only loses expired files; it gets no temp-file or low-space cleanup.
            deleteMatching(dir) { file -> CacheFiles.isExpired(file, maxAgeMs, now) }
        } catch (t: Throwable) {
            Logger.error("FileCache", t)
        }
    }

    private fun getAssetDir(): File {
        return appContext.getDir("adn_assets", Context.MODE_PRIVATE)
    }
}
