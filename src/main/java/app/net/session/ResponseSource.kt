/*
 * Serves a response body from an open buffered source or, failing that, by opening a file once and
 * caching the buffer. close marks the body closed, closes the buffer and deletes the file.
 */
package app.net.session

import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer
import r.closeQuietly

/** A source read from an already open buffered source or, when there is none, from a file. */
class ResponseSource(
    source: BufferedSource?,
    private var client: (() -> java.io.Closeable)?,
    private val bodyType: ResponseBody.BodyType?,
    file: Path? = null,
) : ResponseBody() {
    
    private var closed = false
    private var bufferedSource: BufferedSource? = source
    private var file: Path? = file

    private fun checkNotClosed() {
        if (closed) throw IllegalStateException("closed")
    }

    @Synchronized
    override fun close() {
        // This is set first, so source() fails afterwards even if the steps below throw.
        closed = true
        bufferedSource?.let { closeQuietly(it) }
        file?.let { fileSystem().delete(it) }
    }

    fun fileSystem(): FileSystem = FileSystem.SYSTEM

    @Synchronized
    override fun source(): BufferedSource {
        checkNotClosed()
        bufferedSource?.let { return it }

        // Throws NullPointerException when neither a source nor a file was given.
        val localSource = fileSystem().source(file!!)
        val buffered = localSource.buffer()
        bufferedSource = buffered
        return buffered
    }

    override fun getBodyType(): ResponseBody.BodyType? = bodyType
}
