package app.disk

import okio.FileSystem
import okio.Path

/**
 * A disk cache whose entries are two files, metadata and data, read through snapshots and written
 * through editors.
 */
interface DiskCache {
    val fileSystem: FileSystem

    fun edit(key: String): Editor?

    fun snapshot(key: String): Snapshot?

    interface Snapshot {
        val metadata: Path
        val data: Path

        /** Closes this snapshot and edits its entry; null when the entry cannot be edited now. */
        val editor: Editor?

        fun close()
    }

    interface Editor {
        val metadata: Path
        val data: Path

        fun abort()

        fun commitAndGet(): Snapshot?
    }
}
