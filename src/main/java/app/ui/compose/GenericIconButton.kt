package app.ui.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import ui.defaultButtonBackground
import ui.noRippleClickable
import ui.contentDescription

@Composable
fun GenericIconButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit = {},
    enabled: Boolean = true,
    contentDescription: String? = null,
    color: Color,
    alpha: Float = 1f,
    size: DpSize,
    useDefaultBackground: Boolean = true,
    fraction: Float = 1f
) {
    Box(
        modifier = modifier
            .size(size)
            .alpha(alpha)
            .contentDescription(contentDescription),
        contentAlignment = Alignment.Center
    ) {
        // This layer gets either the shared button background or, when that is turned off, a
        // circular clip.
        val innerFillModifier = Modifier
            .fillMaxSize()
            .then(if (useDefaultBackground) Modifier.defaultButtonBackground() else Modifier.clip(CircleShape))

        // Background layer behind the icon; the outer box on top handles the main click
        Box(modifier = innerFillModifier.noRippleClickable(onClick = onOutsideClick))
        Icon(
            painter = painterResource(iconRes),
            contentDescription = contentDescription,
            tint = color
        )
        // Drawn last, so it lies above the icon and background. With fraction 0.6, only the
        // centred 60% area calls onClick, and taps outside it fall to onOutsideClick.
        Box(modifier = Modifier
            .fillMaxSize(fraction)
            .noRippleClickable(enabled, onClick))
    }
}
