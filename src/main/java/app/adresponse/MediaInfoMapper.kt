package app.adresponse

import dto.MediaInfoDto
import video.VideoMetadata

/**
 * The first chunk size becomes the http2 limit, and the file size becomes maxByte.
 */
internal fun MediaInfoDto.toAdMediaInfo(): VideoMetadata {
    return VideoMetadata(
        bitrate = bitrate,
        maxByte = fileSize,
        http2Limit = firstChunkSize
    )
}
