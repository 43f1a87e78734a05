/*
 * Sealed hierarchy of assets keyed by an integer id, so a when over Asset or VisualAsset can be
 * exhaustive.
 */
package ad.model

import util.randomUuid

sealed interface Asset {
    val id: Int

    data class DataAsset(
        override val id: Int,
        val value: String,
    ) : Asset

    data class TitleAsset(
        override val id: Int,
        val text: String,
    ) : Asset

    /**
     * Visual assets add a Resource and an aspect ratio; ImageAsset narrows the Resource type.
     */
    sealed interface VisualAsset : Asset {
        val resource: Resource
        val aspectRatio: Float

        /**
         * uuid is a fresh randomUuid() per construction, so equal fields still differ; copy()
         * keeps the existing uuid.
         */
        data class VideoAsset(
            override val id: Int,
            val url: String,
            override val resource: Resource,
            override val aspectRatio: Float,
            val tracking: VideoTrackers,
            val uuid: String = randomUuid(),
        ) : VisualAsset

        /**
         * Unlike VideoAsset, an ImageAsset only accepts an already cached file as its resource.
         */
        data class ImageAsset(
            override val id: Int,
            val url: String,
            override val resource: Resource.CachedFile,
            override val aspectRatio: Float,
            val uuid: String = randomUuid(),
        ) : VisualAsset
    }
}
