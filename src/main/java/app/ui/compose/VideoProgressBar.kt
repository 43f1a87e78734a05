/*
 * Draws a thin playback progress bar along one edge of a box, filling linearly from the last
 * reported position to full width over the remaining time. The entry point takes position and
 * color from a style config. The visibility wrapper shows or hides the bar with playback. The
 * content keeps an animated fraction that the draw callback reads to size a rounded rectangle.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ad.model.PlaybackEventData
import ad.model.ProgressStyle
import ui.alignmentOf
import ui.toComposeColor

@Composable
internal fun BoxScope.videoProgressBar(
    config: ProgressStyle,
    isPlaying: Boolean,
    playbackData: PlaybackEventData?
) {
    animatedProgressBar(
        isPlaying,
        playbackData,
        Modifier.align(config.position.alignmentOf()),
        config.color.toComposeColor()
    )
}

@Composable
internal fun animatedProgressBar(
    isPlaying: Boolean,
    playbackData: PlaybackEventData?,
    modifier: Modifier,
    color: Color
) {
    AnimatedVisibility(
        visible = isPlaying,
        modifier = modifier.fillMaxWidth()
    ) {
        progressBarContent(
            isPlaying,
            playbackData,
            color = color
        )
    }
}

@Composable
private fun progressBarContent(
    isPlaying: Boolean,
    playbackData: PlaybackEventData?,
    modifier: Modifier = Modifier,
    color: Color
) {
    // remember keeps one Animatable across recompositions, so the initial fraction only matters on
    // first composition; later updates arrive through the effect.
    val progress = remember { Animatable(playbackData?.fraction ?: 0f) }
    val size = 4.dp
    // Restart from the reported position, then run linearly to the end over the remaining duration
    LaunchedEffect(playbackData, isPlaying) {
        // Snapping first makes each new event or pause resync to the reported fraction; e.g.
        // fraction 0.25 with 30000 ms remaining runs from a quarter to full width over 30 seconds.
        progress.snapTo(playbackData?.fraction ?: 0f)
        if (isPlaying) {
            // A null remaining time gives a zero-length tween, so the bar jumps straight to full.
            progress.animateTo(
                1f,
                animationSpec = tween(playbackData?.remainingMillis?.toInt() ?: 0, easing = LinearEasing)
            )
        } else {
            progress.stop()
        }
    }

    Box(
        modifier = modifier
            .height(size)
            .drawBehind {
                // The animated value is read in the draw phase, so each frame redraws without
                // recomposing.
                drawRoundedProgress(progress, size, color)
            }
    )
}

private fun DrawScope.drawRoundedProgress(
    animatable: Animatable<Float, AnimationVector1D>,
    size: Dp,
    color: Color
) {
    // Corner radius equals the bar height in pixels, e.g. 4dp at density 2 gives 8px for both.
    drawRoundRect(
        color = color,
        topLeft = Offset(x = 0f, y = 0f),
        size = Size(width = animatable.value * this.size.width, height = this.size.height),
        cornerRadius = CornerRadius(x = size.toPx(), y = size.toPx())
    )
}
