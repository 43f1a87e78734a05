package domain

import ad.model.PlaybackEventData

/**
 * A video's mute and progress trackers (PlaybackProgressTracker).
 */
interface PlaybackTracker {
    fun sendPlaybackEvent(muted: Boolean)

    fun onProgress(progress: PlaybackEventData)
}
