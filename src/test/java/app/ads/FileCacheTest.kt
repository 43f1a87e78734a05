/*
 * Sets up a fresh file, an eight-day-old file, a temp file and an old player-cache file. It checks
 * that a lookup with a maximum age skips the old file and that trimAll removes everything but the
 * fresh one.
 */
package app.ads

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileCacheTest {
    private val context = RuntimeEnvironment.getApplication()
    private val cache = FileCache(context)

    @Test
    fun trimmingDropsTempAndWeekOldFilesAndKeepsFreshOnes() {
        val fresh = cache.fileFor("https://cdn.example/fresh.png")!!.apply { writeText("a") }
        val old = cache.fileFor("https://cdn.example/old.png")!!.apply { writeText("b") }
        // 8 × 24 × 3600 × 1000 = 691,200,000 ms, which is eight days.
        old.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000)
        val temp = cache.createTempFile()!!.apply { writeText("c") }
        // A file in adn_exoplayer_cache under cacheDir with the same old timestamp checks that
        // trimming reaches that folder too.
        val media = File(context.cacheDir, "adn_exoplayer_cache/old.exo").apply { parentFile!!.mkdirs(); writeText("d") }
        media.setLastModified(old.lastModified())

        // A file past the age the caller allows is not served.
        assertNull(cache.getCachedFile("https://cdn.example/old.png", 1000L))
        cache.trimAll()

        // A null maximum age still serves the fresh file after trimming.
        assertEquals(fresh, cache.getCachedFile("https://cdn.example/fresh.png", null))
        assertFalse(old.exists())
        assertFalse(temp.exists())
        assertFalse(media.exists())
        assertTrue(fresh.exists())
    }
}
