package app.render

import ad.model.AdConfig
import ad.model.MediaSource
import ad.model.PlaybackEventData
import mraid.AdController

/**
 * Each subtype narrows config to its matching AdConfig kind.
 */
sealed interface PageContent {

    val config: AdConfig

    /**
     * The defaults describe a fresh start: autoplay from position 0 with no recorded progress.
     */
    data class Video(
        override val config: AdConfig.VideoAdConfig,
        val isRedirectionEnabled: Boolean,
        val isMuted: Boolean,
        private val filePath: String? = null,
        private val videoUrl: String? = null,
        val autoPlay: Boolean = true,
        val playbackPosition: Long = 0,
        val playbackProgress: PlaybackEventData? = null
    ) : PageContent {
        /**
         * Computed on every read, because the paths stay private.
         */
        val source: MediaSource
            get() = MediaSource.create(filePath, videoUrl)
    }

    data class Image(
        override val config: AdConfig.ImageAdConfig,
        val isRedirectionEnabled: Boolean,
        val filePath: String? = null
    ) : PageContent

    data class Html(
        override val config: AdConfig.HtmlAdConfig,
        val controller: AdController? = null
    ) : PageContent

}
