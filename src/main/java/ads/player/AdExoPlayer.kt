/*
 * Wraps one ExoPlayer for an ad video and turns its listener events into the config's callbacks
 * for first frame, Playing, Paused and Ended states, and errors. The player is built once, from
 * the config, during construction. While it plays, the listener keeps the position poller running,
 * and for streaming sources it also feeds the buffering reporter. The listener and
 * notifyPlayerState share lastPlaybackState, so a stop caused by reaching the end is reported as
 * Ended rather than Paused. After release clears the player, every control does nothing and
 * isDestroyed turns true.
 */
package ads.player

import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import logging.Logger
import player.PlayerState
import video.VideoPlayerView

internal class AdExoPlayer(
    private val config: AdVideoPlayerConfig,
    private val playerFactory: CachedPlayerFactory,
    private val playerViewFactory: PlayerViewFactory,
    private val progressTracker: PlaybackPositionPoller,
    private val bufferingReporter: BufferingUpdateReporter?
) : VideoPlayerView {
    /**
     * Null if creation failed and after release; every member checks it before use.
     */
    private var player: ExoPlayer? = null

    /**
     * Each read asks the factory for a view and passes the current player, which may be null.
     */
    override val playerView: View
        get() = playerViewFactory.createView(
            player, config.scaleMode, config.useTextureSurface
        )

    override val isDestroyed: Boolean
        get() = player == null

    override val playbackPosition: Long
        get() = player?.currentPosition ?: 0L

    /**
     * The previous ExoPlayer playback state, written on every state change; null until the first
     * change arrives.
     */
    private var lastPlaybackState: Int? = null

    /**
     * This must be initialized before the init block below, because initPlayer registers it and
     * property initializers and init blocks run in source order.
     */
    private val playerListener: Player.Listener = createPlayerListener()

    init {
        initPlayer()
    }

    override fun pause() {
        player?.run {
            playWhenReady = false
            // playWhenReady is cleared in every case, so a buffering player will not start once it
            // is ready; pause is called only while it is actually playing.
            if (isPlaying) {
                pause()
            }
        }
    }

    override fun play() {
        player?.run { playWhenReady = true }
    }

    override fun release() {
        // Failures during teardown are swallowed; the reference is cleared only if release itself
        // returns normally.
        runCatching {
            pause()
            progressTracker.stop()
            player?.run {
                removeListener(playerListener)
                release()
                player = null
            }
        }
    }

    override fun setMute(muted: Boolean) {
        player?.volume = if (muted) 0f else 1f
    }

    private fun createPlayerListener() = object : Player.Listener {
        // The listener is created once per AdExoPlayer, so each flag limits its event to once per
        // player.
        private var firstFrameRendered = false

        private var ended = false

        private fun handleFirstFrame() {
            if (firstFrameRendered) return

            firstFrameRendered = true
            config.onFirstFrameRendered()
        }

        private fun reportBuffering(isLoading: Boolean) {
            val player = player ?: return
            val reporter = bufferingReporter ?: return

            // A true loading flag makes the reporter treat this as a rebuffer.
            reporter.reportBufferingUpdate(
                player,
                player.playbackState,
                isLoading = isLoading
            )
        }

        private fun handleEnded() {
            // Ended can arrive from the ENDED state, from a repeat transition and from playback
            // stopping after ENDED. This flag keeps the callback to one call, so a looping video
            // reports only its first end.
            if (ended) return

            val player = player ?: return

            ended = true

            // The final position is published before Ended is announced.
            progressTracker.publishPosition(player)

            config.onPlayerStateChanged(PlayerState.Ended)
        }

        private fun handlePlaybackState(state: Int) {
            // The old value is kept before it is overwritten so the reporter can compare states;
            // for example, READY followed by BUFFERING counts as a rebuffer.
            val lastPlaybackState = lastPlaybackState

            this@AdExoPlayer.lastPlaybackState = state

            // If the player is gone, this returns from the whole handler, so ENDED is not handled
            // either.
            bufferingReporter?.reportBufferingUpdate(
                player ?: return, state, lastPlaybackState = lastPlaybackState
            )

            if (state == Player.STATE_ENDED) {
                handleEnded()
            }
        }

        private fun onPlayingChanged(player: ExoPlayer, isPlaying: Boolean) {
            notifyPlayerState(isPlaying)
            updateProgressTracking(isPlaying, player)
        }

        private fun updateProgressTracking(isPlaying: Boolean, player: ExoPlayer) {
            // The poller runs only while the player is actually playing, so it reports no progress
            // while paused or buffering.
            if (isPlaying) {
                progressTracker.start(player)
            } else {
                progressTracker.stop()
            }
        }

        private fun notifyPlayerState(isPlaying: Boolean) {
            // Stopping because playback ended is reported as Ended rather than a Paused position,
            // through handleEnded, so only once.
            if (!isPlaying && lastPlaybackState == Player.STATE_ENDED) return handleEnded()
            config.onPlayerStateChanged(
                if (isPlaying) {
                    PlayerState.Playing
                } else {
                    PlayerState.Paused(playbackPosition)
                }
            )
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            reportBuffering(isLoading)
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            onPlayingChanged(player ?: return, isPlaying)
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // A repeat transition means a looped video has played to its end.
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
                handleEnded()
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            handlePlaybackState(playbackState)
        }

        override fun onPlayerError(error: PlaybackException) {
            // The error is only forwarded as a message; the player is not released here.
            config.onError("VideoError: ${error.errorCodeName} - ${error.message}")
        }

        override fun onRenderedFirstFrame() {
            handleFirstFrame()
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun initPlayer() {
        // Any exception from creating the player, adding the listener or muting is logged and sent
        // to onError instead of escaping the constructor.
        runCatching {
            player = playerFactory.createPlayer(
                config.source,
                config.initialPlaybackPosition,
                config.loopPlayback,
                config.initialPlaybackState
            ).also {
                it.addListener(playerListener)
            }
            // This runs after player is assigned, because setMute does nothing on a null player.
            setMute(config.initialMuteState)
        }.onFailure { error ->
            Logger.error("AdExoPlayerImpl", "Initialization failed: ${error.message}")
            config.onError("InitializationError: ${error.message}")
        }
    }
}
