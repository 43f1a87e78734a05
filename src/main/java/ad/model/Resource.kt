package ad.model

import android.net.Uri
import java.io.File

/**
 * Where a media file is read from: a file already in the cache, or the network.
 */
sealed interface Resource {
    val url: String
    val isDownloadable: Boolean

    data class CachedFile(override val url: String, val file: File) : Resource {
        override val isDownloadable: Boolean get() = true
        val path: String get() = file.absolutePath
        val uri: String get() = Uri.fromFile(file).toString()
    }

    data class StreamingResource(override val url: String) : Resource {
        override val isDownloadable: Boolean get() = false
    }
}
