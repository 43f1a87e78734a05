/*
 * Decides when a stall during playback should be reported, and passes the position in seconds,
 * rounded to one decimal, to the callback. AdExoPlayer calls it on both playback-state changes and
 * loading changes.
 */
package ads.player

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlin.math.round

internal class BufferingUpdateReporter(
    private val onBufferingUpdate: (bufferingPosition: Double) -> Unit
) {
    // Ensures a single report per buffering phase.
    private var reported = false

    /**
     * Reports only in BUFFERING, with playWhenReady set, less than 1000 ms buffered ahead, and
     * either past position 0 or coming from READY. Leaving BUFFERING resets the once-per-phase
     * flag, and exceptions are swallowed. Example: 12345 ms gives round(123.45) / 10 = 12.3.
     */
    @Suppress("TooGenericExceptionCaught")
    fun reportBufferingUpdate(player: ExoPlayer, state: Int, lastPlaybackState: Int? = null, isLoading: Boolean? = null) {
        runCatching {
            if (state != Player.STATE_BUFFERING) {
                reported = false

                return@runCatching
            }

            // runCatching is inline, so this return leaves the whole function.
            if (reported) return

            val current = player.currentPosition
            val nextBuffer = player.bufferedPosition - current

            val isRebuffering = isLoading == true || lastPlaybackState != Player.STATE_BUFFERING

            if (player.playWhenReady && nextBuffer < BUFFER_THRESHOLD && isRebuffering && (current > 0 || lastPlaybackState == Player.STATE_READY)) {
                val bufferingPosition = round(BUFFER_SCALE * (current / MILLIS_PER_SECOND)) / BUFFER_SCALE

                reported = true

                onBufferingUpdate(bufferingPosition)
            }
        }
    }

    private companion object {
        private const val BUFFER_THRESHOLD = 1000

        private const val MILLIS_PER_SECOND = 1000.0

        private const val BUFFER_SCALE = 10.0
    }
}
