package app.ads

import ad.model.MediaKind
import ad.model.Resource.CachedFile
import app.bidding.AdClient
import diagnostics.AssetDownloadInfo
import domain.AdFileLoader
import domain.AdStorageRepository
import domain.AssetDownloadMetricsRepository
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.copyTo
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.isNonEmptyFile
import util.isValidContent
import util.nowUtcMillis

/**
 * The asset downloader: fetches ad files (images, HTML, videos, measurement JS) into the file
 * cache, finds them there again, and records each download's size and duration.
 */
class AssetDownloader(
    private val remote: AdClient,
    private val storage: AdStorageRepository,
    private val metrics: AssetDownloadMetricsRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AdFileLoader {

    /** Only a non-empty file that holds the kind (an image decodes its bounds) counts as cached. */
    override fun getCached(url: String, kind: MediaKind): CachedFile? =
        storage.getCachedFile(url, null)?.takeIf { it.isNonEmptyFile && it.isValidContent(kind) }
            ?.let { CachedFile(url, it) }

    override suspend fun load(url: String, kind: MediaKind): Result<CachedFile> =
        getCached(url, kind)?.let { Result.success(it) }
            ?: runCatching { download(url) }.mapCatching {
                check(it.isNonEmptyFile && it.isValidContent(kind)) { "Not a valid $kind file: $url" }
                CachedFile(url, it)
            }

    /**
     * Downloads into a temp file and then moves it to the URL's cache file, so a broken download
     * never stands in the cache.
     */
    override suspend fun download(url: String): File = withContext(ioDispatcher) {
        val startMs = System.currentTimeMillis()
        val temp = storage.createTempFile() ?: throw IOException("No cache directory")
        var size = 0L
        try {
            val body = remote.fetchRawBody(url) as ByteReadChannel
            temp.outputStream().use { out -> size = body.copyTo(out) }
            val target = storage.fileFor(url) ?: throw IOException("No cache file for $url")
            if (!temp.renameTo(target)) throw IOException("Cannot move the download to $target")
            record(startMs, true, size)
            target
        } catch (t: Throwable) {
            temp.delete()
            record(startMs, false, size)
            throw t
        }
    }

    private fun record(startMs: Long, success: Boolean, bytes: Long) {
        val seconds = (System.currentTimeMillis() - startMs) / 1000.0
        metrics.addInfo(AssetDownloadInfo(nowUtcMillis(), success, bytes.toDouble(), seconds))
    }
}
