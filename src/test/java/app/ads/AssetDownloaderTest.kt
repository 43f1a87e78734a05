/*
 * Builds one downloader over a real HTTP client and the app's file cache, with the server closed
 * after each test. A small PNG made in memory is the image asset, and a zero-byte HTML file is the
 * download that must fail.
 */
package app.ads

import ad.model.MediaKind
import adserver.AdServer
import android.graphics.Bitmap
import app.bidding.AdClient
import ads.runtime.createDefaultEngine
import io.ktor.client.HttpClient
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The asset downloader takes no empty file, cached or fetched (the fullscreen and native loads rest on it). */
@RunWith(RobolectricTestRunner::class)
class AssetDownloaderTest {
    private val server = AdServer.start()
    private val cache = FileCache(RuntimeEnvironment.getApplication())
    private val files = AssetDownloader(AdClient(HttpClient(createDefaultEngine())), cache, InMemoryInfoBuffer())

    @After
    fun tearDown() = server.close()

    @Test
    fun anEmptyCachedFileIsFetchedAgainAndAnEmptyDownloadFails() = runBlocking {
        // A 4x4 bitmap compressed to PNG gives a real, non-empty image to compare against.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val icon = server.file("/c/icon.png", png, "image/png")
        // The cached copy for the icon URL is left at zero bytes, so load has to fetch it again.
        cache.fileFor(icon)!!.writeBytes(ByteArray(0))
        // The loaded file must match the served PNG byte for byte.
        assertArrayEquals(png, files.load(icon, MediaKind.Image).getOrThrow().file.readBytes())

        // The server answers with zero bytes, and load reports that as a failed Result.
        assertTrue(files.load(server.file("/c/empty.html", ByteArray(0), "text/html"), MediaKind.Html).isFailure)
    }
}
