/*
 * Optional size, bitrate and first-chunk size of a video; each field may be null.
 */
package video

data class VideoMetadata(
    val fileSize: Long?,
    val bitrate: Int?,
    val firstChunkSize: Long?
)
