package app.net.session

import java.io.Closeable
import okio.BufferedSource

/**
 * A response body read through one buffered source; closing it releases what backs it.
 */
abstract class ResponseBody : Closeable {
    abstract override fun close()

    abstract fun source(): BufferedSource

    abstract fun getBodyType(): BodyType?

    /** Where the body's bytes are held: an open stream, or a file on disk. */
    enum class BodyType { Stream, File }
}
