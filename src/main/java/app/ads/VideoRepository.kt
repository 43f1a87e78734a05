/*
 * Resolves a video URL to a resource, returning a cached copy when present and otherwise
 * downloading or streaming it according to the delivery type.
 */
package app.ads

import ad.model.MediaKind
import ad.model.Resource
import ads.player.StreamingVideoLoader
import domain.AdFileLoader
import video.DeliveryType
import video.VideoMetadata

internal class VideoRepository(
    private val fileLoader: AdFileLoader,
    private val streamingVideoLoader: StreamingVideoLoader
) {
    suspend fun loadVideo(videoUrl: String, deliveryType: DeliveryType, metadata: VideoMetadata?): Result<Resource> {
        // A cached copy is returned without downloading or streaming
        fileLoader.getCached(videoUrl, MediaKind.Video)?.let { return Result.success(it) }

        return when (deliveryType) {
            DeliveryType.Download -> fileLoader.load(videoUrl, MediaKind.Video)
            // Metadata is passed only to the streaming loader and may be null.
            DeliveryType.Streaming -> streamingVideoLoader.streamVideo(videoUrl, metadata)
        }
    }
}
