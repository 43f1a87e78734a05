/*
 * Models what a page shows as one of three sealed variants (video, image or HTML), each pairing
 * the matching AdConfig subtype with its own render state.
 */
package app.render

import ad.model.AdConfig
import ad.model.MediaSource
import ad.model.PlaybackEventData
import mraid.AdController

sealed interface PageContent {

    /**
     * Each variant narrows this to its own AdConfig subtype, so a when over PageContent reaches
     * the specific config without a cast.
     */
    val config: AdConfig

    /**
     * Playback state is held in plain values, so copy() with a new position or progress yields an
     * updated state and keeps the same config.
     */
    data class VideoContent(
        override val config: AdConfig.VideoAdConfig,
        val isRedirectionEnabled: Boolean,
        val isMuted: Boolean,
        val videoFile: String? = null,
        val videoUrl: String? = null,
        val isAutoPlay: Boolean = true,
        val playbackPosition: Long = 0,
        val playbackProgress: PlaybackEventData? = null
    ) : PageContent {
        /**
         * Computed on every read; null while neither a file nor a URL is known.
         */
        val source: MediaSource?
            get() = MediaSource.create(videoFile, videoUrl)
    }

    data class ImageContent(
        override val config: AdConfig.ImageAdConfig,
        val isRedirectionEnabled: Boolean,
        val imageUrl: String? = null
    ) : PageContent

    /**
     * The controller defaults to null, so an HTML page can be built without one.
     */
    data class HtmlContent(
        override val config: AdConfig.HtmlAdConfig,
        val controller: AdController? = null
    ) : PageContent

}
