/*
 * Builds a configured ExoPlayer for one ad media source. A local file path plays through a
 * progressive source over DefaultDataSource with the library's default load control. A streaming
 * URL plays through a progressive source that reads via the cache data source factory of
 * videoCache, with a tighter load control. Both paths then run the same setup: audio attributes,
 * repeat mode, play-when-ready, prepare and an optional seek. The load control and audio
 * attributes are built lazily once per factory and reused by the players it creates.
 */
package ads.player

import ad.model.MediaSource
import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultAllocator

@OptIn(UnstableApi::class)
internal class CachedPlayerFactory(
    private val context: Context,
    private val videoCache: AdVideoCache
) {
    /**
     * Only the streaming path uses this, so it is built when the first cached player is created;
     * local-file players never touch it.
     */
    private val loadControl by lazy { createLoadControl() }
    private val audioAttributes by lazy { createAudioAttributes() }

    fun createPlayer(
        source: MediaSource,
        startingPosition: Long,
        loop: Boolean,
        autoPlay: Boolean
    ): ExoPlayer = when (source) {
        is MediaSource.LocalMediaSource ->
            buildDefaultPlayer(source.filePath, startingPosition, loop, autoPlay)
        is MediaSource.StreamingMediaSource ->
            buildCachedPlayer(source.url, startingPosition, loop, autoPlay)
    }

    private fun buildDefaultPlayer(
        path: String,
        startingPosition: Long,
        loop: Boolean,
        autoPlay: Boolean
    ): ExoPlayer {
        val player = ExoPlayer.Builder(context).build()
        val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context)).createMediaSource(MediaItem.fromUri(path))
        player.setMediaSource(mediaSource)
        configurePlayer(player, loop, autoPlay, startingPosition)
        return player
    }

    private fun buildCachedPlayer(
        url: String,
        startingPosition: Long,
        loop: Boolean,
        autoPlay: Boolean
    ): ExoPlayer {
        // The cache-backed factory makes the player fetch and store the URL's bytes through
        // videoCache, so setMediaItem below is enough to attach the source.
        val player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(ProgressiveMediaSource.Factory(videoCache.createCacheDataSourceFactory()))
            .setLoadControl(loadControl)
            .build()
        player.setMediaItem(MediaItem.fromUri(url))
        configurePlayer(player, loop, autoPlay, startingPosition)
        return player
    }

    private fun configurePlayer(
        player: ExoPlayer,
        loop: Boolean,
        autoPlay: Boolean,
        startingPosition: Long
    ) {
        // Passing false means the player does not manage audio focus itself.
        player.setAudioAttributes(audioAttributes, false)
        applyRepeatMode(player, loop)
        startPlayback(player, autoPlay, startingPosition)
    }

    private fun applyRepeatMode(player: ExoPlayer, loop: Boolean) {
        if (loop) {
            // Repeat the current item.
            player.setRepeatMode(Player.REPEAT_MODE_ONE)
        } else {
            // No repeat.
            player.setRepeatMode(Player.REPEAT_MODE_OFF)
            // With repeat off, playback pauses at the end of the item instead of running past it.
            player.setPauseAtEndOfMediaItems(true)
        }
    }

    private fun startPlayback(player: ExoPlayer, autoPlay: Boolean, startingPosition: Long) {
        // With autoplay the player starts once it is ready; without it, the player waits for an
        // explicit play.
        player.setPlayWhenReady(autoPlay)
        player.prepare()
        // The seek comes after prepare, and a position of 0 or below keeps the start; for example,
        // 15000 jumps to 15 s.
        if (startingPosition > 0) {
            player.seekTo(startingPosition)
        }
    }

    private fun createLoadControl(): DefaultLoadControl {
        // Buffers at least 2 s and at most 5 s, starts playing after 0.5 s is buffered and resumes
        // after 1 s following a rebuffer; with time prioritised, these durations win over the 2
        // MiB byte target.
        return DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(
                2000,
                5000,
                500,
                1000
            )
            .setTargetBufferBytes(2 * 1024 * 1024)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
    }

    private fun createAudioAttributes(): AudioAttributes {
        return AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
    }
}
