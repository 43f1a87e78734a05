/*
 * Copies bitrate, file size and first chunk size from a VAST media file into video metadata.
 */
package app.adresponse

import dto.VastMediaFileDto
import video.VideoMetadata

internal fun VastMediaFileDto.toVideoMetadata(): VideoMetadata {
    return VideoMetadata(
        bitrate = bitrate,
        fileSize = fileSize,
        firstChunkSize = firstChunkSize
    )
}
