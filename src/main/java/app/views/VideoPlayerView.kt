/*
 * A VideoView that plays one file path and reports state changes, the first frame, errors and
 * periodic positions through constructor callbacks. Construction sets the path at once. When the
 * MediaPlayer is prepared, onPrepared wires the info, error and completion listeners, stores the
 * player, restores the saved position and mute state, and starts playback if playWhenReady is set.
 * play and pause record playWhenReady even before the player exists, so prepare honours the latest
 * request. While playing, a coroutine on the given scope reports position about every 300 ms;
 * completion, pause and release stop it. release clears the player, and isDestroyed reports
 * exactly that.
 */
package app.views

import ad.model.PlaybackEventData
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.view.View
import android.widget.VideoView
import player.PlayerState
import io.adn.sdk.publisher.AdnMediaScaleMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoPlayerView(
    context: Context,
    private val filePath: String,
    private var lastPosition: Long,
    private var muted: Boolean,
    private var playWhenReady: Boolean,
    private val loop: Boolean = false,
    private val scaleMode: AdnMediaScaleMode,
    private val onFirstFrameRendered: () -> Unit,
    private val onPlayerStateChanged: (PlayerState) -> Unit,
    private val onPosition: ((PlaybackEventData) -> Unit)? = null,
    private val onError: (String) -> Unit,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : VideoView(context),
    video.VideoPlayerView {
    /**
     * Set only in onPrepared and cleared in release. While it is null, play, pause, seeking and
     * volume changes do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Scaling is applied at most once per player: it is tried at prepare and again at first
     * render, and the first success wins. release resets the flag.
     */
    private var scalingApplied = false

    private var playbackJob: Job? = null

    override val playerView: View
        get() = this

    init {
        prepareVideo()
    }

    override val isDestroyed: Boolean
        get() {
            return mediaPlayer == null
        }

    private fun prepareVideo() {
        try {
            // AUDIOFOCUS_NONE keeps VideoView from requesting audio focus when playback starts.
            this.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
            val scalingMode = toScalingMode(scaleMode)
            this.setOnPreparedListener { onPrepared(scalingMode, it) }
            // Setting the path starts asynchronous preparation that ends in onPrepared. A throw
            // here is reported through onError.
            this.setVideoPath(filePath)
        } catch (error: Throwable) {
            onError.invoke("VideoError: ${error.message}")
        }
    }

    private fun onPrepared(scalingMode: Int, mp: MediaPlayer) {
        applyScaling(mp, scalingMode)
        mp.setOnInfoListener { player, what, extra -> onInfo(mp, scalingMode, player, what, extra) }
        mp.setOnErrorListener(::onPlayerError)
        mp.setOnCompletionListener(::onCompletion)
        mediaPlayer = mp
        // Restores the position given at construction or saved by pause, in milliseconds. Mute is
        // reapplied before any start.
        seekTo(lastPosition)
        setMute(muted)
        if (playWhenReady) {
            play()
        }
    }

    private fun onInfo(mp: MediaPlayer, scalingMode: Int, player: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Retried here in case setting the scale mode failed at prepare. The info event is
            // consumed by returning true.
            applyScaling(mp, scalingMode)
            onFirstFrameRendered()
            return true
        }
        return false
    }

    // Reports playback errors and marks them handled, so VideoView does not show its own error
    // dialog
    private fun onPlayerError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        onError.invoke("VideoError: what=$what extra=$extra")
        return true
    }

    private fun onCompletion(player: MediaPlayer) {
        // Polling stops before the final report, so the last position event is the duration pair
        // from notifyEnded. With loop set, play() starts the player again and resumes polling.
        stopPositionPolling()
        notifyEnded()
        if (loop) {
            play()
        }
    }

    private fun applyScaling(player: MediaPlayer, scalingMode: Int) {
        if (!scalingApplied) {
            try {
                player.setVideoScalingMode(scalingMode)
                scalingApplied = true
            } catch (_: Throwable) {
            }
        }
    }

    private fun seekTo(position: Long) {
        this.lastPosition = position
        try {
            // MediaPlayer takes an Int, so values above Int.MAX_VALUE are narrowed by toInt.
            mediaPlayer?.seekTo(position.toInt())
        } catch (_: Throwable) {
        }
    }

    override fun pause() {
        try {
            // The flag is cleared even without a player, so a pending prepare will not start
            // playback.
            playWhenReady = false
            val player = mediaPlayer ?: return
            if (player.isPlaying) {
                player.pause()
                // The pause position is sent in Paused and kept for a later onPrepared seek.
                lastPosition = playbackPosition
                onPlayerStateChanged(PlayerState.Paused(lastPosition))
                stopPositionPolling()
            }
        } catch (_: Throwable) {
        }
    }

    override fun play() {
        try {
            playWhenReady = true
            val player = mediaPlayer ?: return
            // Start and the Playing report happen only on a real transition, so repeated play
            // calls add no duplicate events or pollers.
            if (!player.isPlaying) {
                player.start()
                onPlayerStateChanged(PlayerState.Playing)
                startPositionPolling()
            }
        } catch (_: Throwable) {
        }
    }

    private fun startPositionPolling() {
        // Any earlier job is cancelled first, so at most one poller runs. Without onPosition,
        // nothing is launched.
        playbackJob?.cancel()
        if (onPosition != null) {
            playbackJob = scope.launch {
                // The loop ends only by cancellation, which the delay inside reportPosition
                // observes.
                while (true) {
                    reportPosition()
                }
            }
        }
    }

    private fun stopPositionPolling() {
        playbackJob?.cancel()
        playbackJob = null
    }

    override fun release() {
        try {
            stopPositionPolling()
            // Afterwards isDestroyed is true and position and duration reads return 0. Clearing
            // scalingApplied lets a later player get scaling again.
            this.stopPlayback()
            scalingApplied = false
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (_: Throwable) {
        }
    }

    override fun setMute(mute: Boolean) {
        try {
            // Volume is all or nothing. muted is stored so that onPrepared reapplies it.
            val volume = if (mute) 0f else 1f
            muted = mute
            mediaPlayer?.setVolume(volume, volume)
        } catch (_: Throwable) {
        }
    }

    private fun toScalingMode(mode: AdnMediaScaleMode) = when (mode) {
        AdnMediaScaleMode.Fit -> MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
        AdnMediaScaleMode.Zoom -> MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    private fun notifyEnded() {
        mediaPlayer?.let {
            // Both fields carry the duration, e.g. a 15000 ms clip sends (15000, 15000). Nothing
            // is sent once the player is released.
            val duration = readDuration()
            onPosition?.invoke(PlaybackEventData(duration, duration))
            onPlayerStateChanged(PlayerState.Ended)
        }
    }

    // One polling step: reports the current position, then waits before the next step
    private suspend fun reportPosition() {
        // With no player, the event is skipped but the step still waits 300 ms.
        val current = playbackPosition
        mediaPlayer?.let {
            lastPosition = current
            onPosition?.invoke(PlaybackEventData(current, readDuration()))
        }
        delay(300)
    }

    fun readDuration(): Long {
        return try {
            // In milliseconds; no player or a failing call yields 0.
            mediaPlayer?.duration?.toLong() ?: 0L
        } catch (_: Throwable) {
            0L
        }
    }

    override val playbackPosition: Long
        get() = try {
            mediaPlayer?.currentPosition?.toLong() ?: 0L
        } catch (_: Throwable) {
            0L
        }
}
