package app.disk

import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DiskCacheImplTest {
    private val fs = FileSystem.SYSTEM
    private val dir = Files.createTempDirectory("disk").toOkioPath()

    private fun cache() = DiskCacheImpl(10, dir, fs, Dispatchers.Unconfined)

    private fun DiskCache.put(key: String, data: String) {
        val editor = edit(key)!!
        fs.write(editor.data) { writeUtf8(data) }
        editor.commitAndGet()!!.close()
    }

    private fun DiskCache.read(key: String): String? =
        snapshot(key)?.let { snapshot -> fs.read(snapshot.data) { readUtf8() }.also { snapshot.close() } }

    @Test
    fun entriesAreReadBackAndTheLeastRecentlyUsedGoesPastTheSizeLimit() {
        val cache = cache()
        cache.put("a", "12345")
        cache.put("b", "12345")
        assertEquals("12345", cache.read("a"))
        cache.put("c", "123")

        assertNull(cache.read("b"))
        assertEquals("12345", cache.read("a"))
        // An entry open for reading cannot be edited; an aborted edit leaves nothing behind.
        val open = cache.snapshot("a")!!
        assertNull(cache.edit("a"))
        open.close()
        cache.edit("d")!!.abort()
        assertNull(cache.read("d"))
        // A cache opened on the same directory finds the committed entries.
        assertEquals("123", cache().read("c"))
    }
}
