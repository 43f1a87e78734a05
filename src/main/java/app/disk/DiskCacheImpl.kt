package app.disk

import ql.c0_2
import ql.h_2
import ql.l_2
import zj.l0_2

class DiskCacheImpl(
    val maxSize: Long,
    val directory: c0_2,
    override val fileSystem: l_2,
    dispatcher: l0_2,
) : DiskCache {

    // Two values per entry: metadata (0) and data (1)
    private val cache = DiskLruCache(fileSystem, directory, dispatcher, maxSize, 1, 2)

    /**
     * Every lookup and edit goes through this mapping, so the DiskLruCache only ever sees the
     * derived key, never the caller's string.
     */
    private fun hashKey(key: String): String {
        return h_2.e.d(key).L().r()
    }

    override fun edit(key: String): DiskCache.Editor? {
        return cache.edit(hashKey(key))?.let(::CacheEditor)
    }

    override fun snapshot(key: String): DiskCache.Snapshot? {
        return cache.get(hashKey(key))?.let(::CacheSnapshot)
    }

    private class CacheSnapshot(private val snapshot: DiskLruCache.LruSnapshot) : DiskCache.Snapshot {
        override val metadata: c0_2
            get() = snapshot.file(0)

        override val data: c0_2
            get() = snapshot.file(1)

        /**
         * Null when no editor can be obtained for this entry.
         */
        override val editor: DiskCache.Editor?
            get() = snapshot.closeAndEdit()?.let(::CacheEditor)

        override fun close() = snapshot.close()
    }

    private class CacheEditor(private val editor: DiskLruCache.LruEditor) : DiskCache.Editor {
        override val metadata: c0_2
            get() = editor.file(0)

        override val data: c0_2
            get() = editor.file(1)

        override fun abort() = editor.abort()

        /**
         * A null from the underlying commit is passed through as a null snapshot.
         */
        override fun commitAndGet(): DiskCache.Snapshot? {
            return editor.commitAndGet()?.let(::CacheSnapshot)
        }
    }


    companion object
}
