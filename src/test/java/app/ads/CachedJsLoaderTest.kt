/*
 * Checks that the measurement script loader returns the bundled asset until it downloads, then
 * returns the script from the local server. A second loader over the same storage must read the
 * cached copy without another request.
 */
package app.ads

import adserver.AdServer
import ads.runtime.createDefaultEngine
import app.bidding.AdClient
import io.ktor.client.HttpClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CachedJsLoaderTest {
    private val server = AdServer.start().pointSdkHere()
    private val storage = FileCache(RuntimeEnvironment.getApplication())
    private val files = AssetDownloader(AdClient(HttpClient(createDefaultEngine())), storage, InMemoryInfoBuffer())

    /**
     * 604,800,000 ms is seven days.
     */
    private fun loader() = CachedJsLoader(storage, files, "https://cdn.sdk.example" + AdServer.OMID_PATH, "omsdk-v1.js", 604_800_000L)

    @After
    fun tearDown() = server.close()

    @Test
    fun theDownloadedScriptReplacesTheBundledOneAndIsReadFromTheCacheAfterwards() = runBlocking {
        server.omidJs("var served = 1;")
        val first = loader()
        // Before loadJs, the content is the bundled asset read through the same storage.
        assertEquals(storage.readAsset("omsdk-v1.js"), first.getJsContent())

        first.loadJs()
        assertEquals("var served = 1;", first.getJsContent())

        val second = loader()
        second.loadJs()
        assertEquals("var served = 1;", second.getJsContent())
        // One request across both loaders shows that the second was served from the cache.
        assertEquals(1, server.requests(AdServer.OMID_PATH).size)
    }
}
