/*
 * Hosts a video player's view inside Compose, creating one player per uuid and driving it from the
 * isPlaying and isMuted flags. The player and its view are remembered per uuid, and effects push
 * the mute and play or pause state each time those flags change. Lifecycle callbacks pause
 * playback in the background and apply the requested state again in the foreground. On dispose the
 * player is released only when shouldRelease is true.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.lifecycle.ObserveLifecycle
import video.VideoPlayerView

@Composable
fun AdVideoPlayer(
    modifier: Modifier = Modifier,
    uuid: String,
    playerFactory: () -> VideoPlayerView,
    isPlaying: Boolean,
    isMuted: Boolean,
    shouldRelease: Boolean,
) {
    // A new uuid calls playerFactory again, while recompositions under the same uuid reuse the
    // same player.
    val videoPlayer = remember(uuid) { playerFactory() }
    val playerView = remember(videoPlayer) { videoPlayer.playerView }

    // Keyed on uuid, so a new player gets the settings, the lifecycle and the screen, and leaving
    // the old key releases the old player.
    key(uuid) {
        LaunchedEffect(isMuted) {
            videoPlayer.setMute(isMuted)
        }

        LaunchedEffect(isPlaying) {
            if (isPlaying) {
                videoPlayer.play()
            } else {
                videoPlayer.pause()
            }
        }

        // Foreground applies isPlaying again because background always pauses, so playback resumes
        // after returning only if it was requested.
        ObserveLifecycle(
            onForeground = {
                if (isPlaying) {
                    videoPlayer.play()
                } else {
                    videoPlayer.pause()
                }
            },
            onBackground = {
                videoPlayer.pause()
            },
            onDispose = {
                if (shouldRelease) {
                    // With shouldRelease false, disposal leaves the player unreleased.
                    videoPlayer.release()
                }
            }
        )

        AndroidView(
            factory = { playerView },
            modifier = modifier.fillMaxSize()
        )
    }
}
