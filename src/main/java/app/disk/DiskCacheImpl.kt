/*
 * Stores cache entries on disk through a DiskLruCache. Each caller key is turned into a SHA-256
 * hex name, and every entry holds two files: metadata at index 0 and data at index 1. The snapshot
 * and editor wrappers map those indexes to named paths, and each can lead to the other:
 * snapshot.editor opens an edit, and commitAndGet returns a fresh snapshot.
 */
package app.disk

import okio.Path
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import kotlinx.coroutines.CoroutineDispatcher

class DiskCacheImpl(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher,
) : DiskCache {

    // Two values per entry: metadata (0) and data (1)
    private val cache = DiskLruCache(fileSystem, directory, dispatcher, maxSize, 1, 2)

    private fun hashKey(key: String): String {
        // Hashing gives every key a fixed-length, lowercase hex name no matter what characters the
        // key contains, so two keys that differ only in case map to different entries.
        return key.encodeUtf8().sha256().hex()
    }

    override fun edit(key: String): DiskCache.Editor? {
        // Returns null when the underlying cache returns no editor for this key.
        return cache.edit(hashKey(key))?.let(::CacheEditor)
    }

    override fun snapshot(key: String): DiskCache.Snapshot? {
        return cache.get(hashKey(key))?.let(::CacheSnapshot)
    }

    private class CacheSnapshot(private val snapshot: DiskLruCache.LruSnapshot) : DiskCache.Snapshot {
        override val metadata: Path
            get() = snapshot.file(0)

        override val data: Path
            get() = snapshot.file(1)

        /**
         * Each access calls closeAndEdit on the wrapped snapshot and wraps the editor it returns;
         * a null result gives null.
         */
        override val editor: DiskCache.Editor?
            get() = snapshot.closeAndEdit()?.let(::CacheEditor)

        override fun close() = snapshot.close()
    }

    private class CacheEditor(private val editor: DiskLruCache.LruEditor) : DiskCache.Editor {
        override val metadata: Path
            get() = editor.file(0)

        override val data: Path
            get() = editor.file(1)

        override fun abort() = editor.abort()

        override fun commitAndGet(): DiskCache.Snapshot? {
            // Commits the edit and wraps the snapshot it returns; a null result gives null.
            return editor.commitAndGet()?.let(::CacheSnapshot)
        }
    }


    companion object
}
