/*
 * Builds a Modifier for the given bubble animation. None adds nothing, Float bobs the content
 * vertically, and Pulse scales it slightly, with each motion looping forever.
 */
package app.ui.compose

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import ad.style.BubbleAnimation

@Composable
internal fun bubbleAnimationModifier(animation: BubbleAnimation): Modifier {
    return when (animation) {
        BubbleAnimation.None -> Modifier
        BubbleAnimation.Float -> {
            val transition = rememberInfiniteTransition(label = "bubble-float")
            // Moves from 0 to -4 in one second and then back, so the content rises up to 4 dp.
            // Negative values move it upward.
            val translateY by transition.animateFloat(
                initialValue = 0f,
                targetValue = -4f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1_000, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "bubble-translateY",
            )
            // The value is in dp and is converted to pixels here. Reading it inside the layer
            // block updates only the layer on each frame.
            Modifier.graphicsLayer { translationY = translateY.dp.toPx() }
        }

        BubbleAnimation.Pulse -> {
            val transition = rememberInfiniteTransition(label = "bubble-pulse")
            // Scaling from 1 to 1.025 gives 2.5% growth at the peak, so a 100 dp bubble reaches
            // 102.5 dp and shrinks back over the next second.
            val scale by transition.animateFloat(
                initialValue = 1f,
                targetValue = 1.025f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1_000, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "bubble-scale",
            )
            Modifier.graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
        }
    }
}
