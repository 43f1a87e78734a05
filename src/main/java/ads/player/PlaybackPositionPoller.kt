/*
 * Reports playback position from an ExoPlayer to an optional callback. Start launches a coroutine
 * that emits position and duration every 300 ms, the first time after 300 ms, until stop cancels
 * it. PublishPosition sends a single snapshot with the position set to the full duration.
 */
package ads.player

import androidx.media3.exoplayer.ExoPlayer
import ad.model.PlaybackEventData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PlaybackPositionPoller(
    private val onPosition: ((PlaybackEventData) -> Unit)?,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) {
    private var pollJob: Job? = null

    fun start(player: ExoPlayer) {
        // Cancels any earlier loop so each poller runs one job at a time; with no callback,
        // nothing is launched.
        stop()
        val callback = onPosition ?: return

        pollJob =
            scope.launch {
                delay(300)
                while (true) {
                    callback(
                        PlaybackEventData(
                            currentTime = player.currentPosition,
                            videoLength = player.duration
                        )
                    )
                    delay(300)
                }
            }
    }

    fun stop() {
        pollJob?.cancel()
        pollJob = null
    }

    fun publishPosition(player: ExoPlayer) {
        val duration = player.duration
        onPosition?.invoke(
            PlaybackEventData(
                currentTime = duration,
                videoLength = duration
            )
        )
    }
}
