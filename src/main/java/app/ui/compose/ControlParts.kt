package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import ui.DesignTokens
import ui.noRippleClickable

/** The side a control slides in from. */
enum class HorizontalDirection { LeftToRight, RightToLeft }

/**
 * The text button that closes a scene towards the store.
 */
@Composable
fun StoreCloseButton(text: String, onClick: () -> Unit, enabled: Boolean, color: Color, height: Dp) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.height(height),
        colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = DesignTokens.textColor),
    ) {
        Text(text = text)
    }
}

/**
 * A rounded card with a small tail on its top edge, pointing at the tap it answers.
 */
class BubbleShape(private val cornerRadius: Dp, private val tailSize: Dp) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val radius = with(density) { cornerRadius.toPx() }
        val tail = with(density) { tailSize.toPx() }
        val path = Path().apply {
            addRoundRect(RoundRect(0f, tail, size.width, size.height, CornerRadius(radius, radius)))
            moveTo(size.width / 2 - tail, tail)
            lineTo(size.width / 2, 0f)
            lineTo(size.width / 2 + tail, tail)
            close()
        }
        return Outline.Generic(path)
    }
}

/**
 * The mute toggle of a video: a speaker that is struck through while muted. Nothing is drawn for
 * media that is not a video.
 */
@Composable
fun MuteToggle(
    isVideo: Boolean,
    muted: Boolean,
    onMuteToggle: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    iconSize: DpSize = DesignTokens.iconSize,
    iconColor: Color = DesignTokens.textColor,
    showBackground: Boolean = true,
) {
    if (!isVideo) return
    Box(
        modifier = modifier
            .size(iconSize)
            .then(if (showBackground) Modifier.background(Color.Black.copy(alpha = 0.4f), CircleShape) else Modifier)
            .noRippleClickable { onMuteToggle(!muted) },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = if (muted) "\uD83D\uDD07" else "\uD83D\uDD0A", color = iconColor)
    }
}
