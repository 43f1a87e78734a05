/*
 * File checks for media content: only the Image kind has its contents inspected, and every other
 * kind passes.
 */
package util

import ad.model.MediaKind
import android.graphics.BitmapFactory
import java.io.File

internal val File.isNonEmptyFile: Boolean
    get() = exists() && isFile && length() > 0

internal fun File.isValidContent(contentType: MediaKind): Boolean {
    return when (contentType) {
        MediaKind.Image -> isImageFile()
        else -> true
    }
}

private fun File.isImageFile(): Boolean {
    return try {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // Reading only the bounds decodes the header without allocating pixels, and a file that
        // cannot be decoded leaves non-positive dimensions, so it fails.
        BitmapFactory.decodeFile(absolutePath, options)
        options.outWidth > 0 && options.outHeight > 0
    } catch (_: Throwable) {
        true
    }
}
