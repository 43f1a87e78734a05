/*
 * Describes where media comes from, either a local file path or a streaming URL, built through the
 * companion factory.
 */
package ad.model

sealed interface MediaSource {
    data class StreamingMediaSource(val url: String): MediaSource
    data class LocalMediaSource(val filePath: String): MediaSource

    companion object MediaSourceFactory {
        /**
         * A non-blank file path wins over the URL. For example, a blank path with a non-blank url
         * gives StreamingMediaSource, and null or blank for both gives null.
         */
        fun create(filePath: String?, url: String?): MediaSource? = when {
            filePath.isNullOrBlank().not() -> {
                LocalMediaSource(filePath = filePath!!)
            }
            url.isNullOrBlank().not() -> {
                StreamingMediaSource(url = url!!)
            }
            else -> null
        }
    }
}
