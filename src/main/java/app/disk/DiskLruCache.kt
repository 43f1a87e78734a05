/*
 * An in-memory map of entries is filled from the directory on first use and kept under the cache's
 * lock, together with a running byte total of committed files. Snapshots and editors hold their
 * entry through a reader count and an editor slot; closing or completing them frees the entry
 * again. A commit updates the total and may start a background trim.
 */
package app.disk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okio.FileSystem
import okio.Path

/**
 * Entries of [valueCount] files each ("key.0", "key.1", ...) in [directory]. An editor writes
 * "key.N.tmp" files that a commit moves into place; once the total size passes [maxSize] the least
 * recently used entries are removed on [dispatcher]. Entries already on disk are picked up, oldest
 * first, on first use. An entry being edited or read cannot be edited again until that ends.
 */
class DiskLruCache(
    private val fileSystem: FileSystem,
    private val directory: Path,
    dispatcher: CoroutineDispatcher,
    private val maxSize: Long,
    appVersion: Int = 1,
    private val valueCount: Int = 2,
) {
    /**
     * Access order (the third argument) moves an entry to the end on each lookup, so iteration
     * starts at the least recently used entry and trimming removes from the front.
     */
    private val entries = LinkedHashMap<String, Entry>(0, 0.75f, true)
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    /**
     * Bytes in the clean files of readable entries; changed only under the cache's lock.
     */
    private var size = 0L
    /**
     * Set before the scan, so the scan runs at most once.
     */
    private var initialized = false

    /**
     * readable turns true at the first commit or at load; editor is set while an edit is open;
     * readers counts open snapshots.
     */
    internal inner class Entry(val key: String) {
        val cleanFiles = List(valueCount) { directory / "$key.$it" }
        val dirtyFiles = List(valueCount) { directory / "$key.$it.tmp" }
        var readable = false
        var editor: LruEditor? = null
        var readers = 0

        /**
         * A missing clean file counts as zero bytes.
         */
        fun length() = cleanFiles.sumOf { fileSystem.metadataOrNull(it)?.size ?: 0L }
    }

    @Synchronized
    fun get(key: String): LruSnapshot? {
        initialize()
        // An entry whose first edit is not yet committed gives null; otherwise the snapshot holds
        // a reader until closed.
        val entry = entries[key]?.takeIf { it.readable } ?: return null
        entry.readers++
        return LruSnapshot(entry)
    }

    @Synchronized
    fun edit(key: String): LruEditor? {
        initialize()
        // A new entry is a placeholder that is not readable until committed.
        val entry = entries.getOrPut(key) { Entry(key) }
        if (entry.editor != null || entry.readers > 0) return null
        // Created here because the editor's tmp files are written into this directory.
        fileSystem.createDirectories(directory)
        return LruEditor(entry).also { entry.editor = it }
    }

    inner class LruSnapshot internal constructor(private val entry: Entry) {
        private var closed = false

        fun file(index: Int): Path = entry.cleanFiles[index]

        /**
         * The closed flag keeps a second close from lowering readers twice.
         */
        fun close() = synchronized(this@DiskLruCache) {
            if (!closed) {
                closed = true
                entry.readers--
            }
        }

        /**
         * Holding the lock across close and edit keeps others from taking the entry in between;
         * still null if other snapshots stay open.
         */
        fun closeAndEdit(): LruEditor? = synchronized(this@DiskLruCache) {
            close()
            edit(entry.key)
        }
    }

    inner class LruEditor internal constructor(private val entry: Entry) {
        fun file(index: Int): Path = entry.dirtyFiles[index]

        fun abort() = complete(false)

        /**
         * The new snapshot holds a reader, so a trim launched by this commit cannot remove the
         * entry while it is in use.
         */
        fun commitAndGet(): LruSnapshot? = synchronized(this@DiskLruCache) {
            complete(true)
            get(entry.key)
        }

        private fun complete(success: Boolean) = synchronized(this@DiskLruCache) {
            // The editor slot is cleared on completion, so a second commit or abort fails this
            // check.
            check(entry.editor === this) { "editor is closed" }
            if (success) {
                // The old length comes off before the files are replaced: an entry of 100 bytes
                // rewritten to 150 changes size by +50.
                if (entry.readable) size -= entry.length()
                // A file the editor never wrote is committed empty.
                entry.dirtyFiles.zip(entry.cleanFiles).forEach { (dirty, clean) ->
                    if (!fileSystem.exists(dirty)) fileSystem.write(dirty) {}
                    fileSystem.atomicMove(dirty, clean)
                }
                entry.readable = true
                size += entry.length()
            } else {
                entry.dirtyFiles.forEach { fileSystem.delete(it) }
                // A never-committed entry leaves the map; a readable one keeps its previous files.
                if (!entry.readable) entries.remove(entry.key)
            }
            entry.editor = null
            // The trim runs later on the dispatcher and waits for the lock.
            if (size > maxSize) scope.launch { trimToSize() }
        }
    }

    @Synchronized
    private fun trimToSize() {
        while (size > maxSize) {
            // Entries in use are skipped; if all are in use, the trim stops with size still above
            // maxSize.
            val entry = entries.values.firstOrNull { it.editor == null && it.readers == 0 } ?: return
            size -= entry.length()
            entry.cleanFiles.forEach { fileSystem.delete(it) }
            entries.remove(entry.key)
        }
    }

    private fun initialize() {
        if (initialized) return
        initialized = true
        val files = fileSystem.listOrNull(directory) ?: return
        // Tmp files left by unfinished edits are dropped.
        files.filter { it.name.endsWith(".tmp") }.forEach { fileSystem.delete(it) }
        // The key is the name before the last dot, so "a.0" and "a.1" group as "a"; keys with a
        // missing file are skipped, and sorting by newest file time inserts the oldest entries
        // first.
        files.filterNot { it.name.endsWith(".tmp") }
            .groupBy { it.name.substringBeforeLast('.') }
            .map { (key, _) -> Entry(key) }
            .filter { entry -> entry.cleanFiles.all { fileSystem.exists(it) } }
            .sortedBy { entry -> entry.cleanFiles.maxOf { fileSystem.metadata(it).lastModifiedAtMillis ?: 0L } }
            .forEach { entry ->
                entry.readable = true
                entries[entry.key] = entry
                size += entry.length()
            }
    }
}
