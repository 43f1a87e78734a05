/*
 * Sealed set of metadata kinds keyed by id, parallel to Asset but holding only strings and ratios,
 * with no Resource.
 */
package ad.model

sealed interface Metadata {
    val id: Int

    data class TitleMetadata(
        override val id: Int,
        val text: String,
    ) : Metadata

    data class DataMetadata(
        override val id: Int,
        val value: String,
    ) : Metadata

    data class ImageMetadata(
        override val id: Int,
        val url: String,
        val aspectRatio: Float,
    ) : Metadata

    /**
     * Video is described by a vastTag string rather than a media URL.
     */
    data class VideoMetadata(
        override val id: Int,
        val vastTag: String,
        val aspectRatio: Float,
    ) : Metadata
}
