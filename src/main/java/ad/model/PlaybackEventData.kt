package ad.model

/**
 * A playback position report; both times are in milliseconds.
 */
data class PlaybackEventData(val currentTime: Long, val videoLength: Long) {
    /** Played share, 0 to 1; 0 while the length is unknown. */
    val fraction: Float
        get() = if (videoLength > 0) (currentTime.toFloat() / videoLength).coerceIn(0f, 1f) else 0f

    /** Position in whole seconds. */
    val playhead: Long get() = currentTime / 1000

    /** Time left to play. */
    val remainingMillis: Long get() = (videoLength - currentTime).coerceAtLeast(0)
}
