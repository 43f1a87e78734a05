package r

import java.io.Closeable

/**
 * Closes [closeable], dropping a checked failure; runtime failures still surface.
 */
fun closeQuietly(closeable: Closeable) {
    try {
        closeable.close()
    } catch (e: RuntimeException) {
        throw e
    } catch (_: Exception) {
    }
}
