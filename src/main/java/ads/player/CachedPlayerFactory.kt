package ads.player

import a3.k_2
import a3.r_2
import a3.x1
import a4.p0_2
import ad.model.MediaSource
import android.content.Context
import c3.e_2
import o4.p_2
import o4.s_2

internal class CachedPlayerFactory(
    private val context: Context,
    private val cacheDataSourceFactory: AdVideoCache
) {
    /**
     * Created on first use and then shared by every player this factory builds.
     */
    private val loadControl by lazy { createLoadControl() }
    private val audioAttributes by lazy { createAudioAttributes() }

    fun createPlayer(
        source: MediaSource,
        startingPosition: Long,
        loop: Boolean,
        mute: Boolean
    ): r_2 = when (source) {
        is MediaSource.LocalMediaSource ->
            buildDefaultPlayer(source.filePath, startingPosition, loop, mute)
        is MediaSource.StreamingMediaSource ->
            buildCachedPlayer(source.url, startingPosition, loop, mute)
    }

    private fun buildDefaultPlayer(
        path: String,
        startingPosition: Long,
        loop: Boolean,
        mute: Boolean
    ): r_2 {
        val p = r_2.b_2(context).g()
        val mediaSource = p0_2.b_2(s_2.a_2(context)).a(x1.d(path))
        p.e(mediaSource)
        configurePlayer(p, loop, mute, startingPosition)
        return p
    }

    private fun buildCachedPlayer(
        url: String,
        startingPosition: Long,
        loop: Boolean,
        mute: Boolean
    ): r_2 {
        // Only streaming players read through the cache factory and use the shared load control.
        // Local files use the builder defaults.
        val p = r_2.b_2(context)
            .j(p0_2.b_2(cacheDataSourceFactory.createCacheDataSourceFactory()))
            .h(loadControl)
            .g()
        p.f(x1.d(url))
        configurePlayer(p, loop, mute, startingPosition)
        return p
    }

    private fun configurePlayer(
        player: r_2,
        loop: Boolean,
        mute: Boolean,
        startingPosition: Long
    ) {
        player.a(audioAttributes, false)
        applyRepeatMode(player, loop)
        startPlayback(player, mute, startingPosition)
    }

    private fun applyRepeatMode(player: r_2, loop: Boolean) {
        if (loop) {
            // 1 = repeat the current item
            player.setRepeatMode(1)
        } else {
            // 0 = no repeat
            player.setRepeatMode(0)
            // Without looping, the player pauses when the item ends.
            player.setPauseAtEndOfMediaItems(true)
        }
    }

    private fun startPlayback(player: r_2, mute: Boolean, startingPosition: Long) {
        // Autoplay is tied to mute. A muted player starts once it is ready, and an unmuted one
        // waits for an explicit play.
        player.setPlayWhenReady(mute)
        player.prepare()
        // Zero or negative positions keep the default start. The seek is issued after prepare.
        if (startingPosition > 0) {
            player.seekTo(startingPosition)
        }
    }

    private fun createLoadControl(): k_2 {
        return k_2.a_2()
            .b(p_2(true, 65536))
            .c(
                2000,
                5000,
                500,
                1000
            )
            .e(2 * 1024 * 1024)
            .d(true)
            .a()
    }

    private fun createAudioAttributes(): e_2 {
        return e_2.e_3()
            .f(1)
            .c(3)
            .a()
    }
}
