package ad.model

sealed interface MediaSource {
    data class Streaming(val url: String): MediaSource
    data class Local(val filePath: String): MediaSource

    companion object MediaSourceFactory {
        /**
         * A non-blank file path wins over a URL; if both are null or blank, the result is null.
         */
        fun create(filePath: String?, url: String?): MediaSource? = when {
            filePath.isNullOrBlank().not() -> {
                Local(filePath = filePath!!)
            }
            url.isNullOrBlank().not() -> {
                Streaming(url = url!!)
            }
            else -> null
        }
    }
}
