/*
 * Draws an ad close button whose look and clickability follow a countdown. The BoxScope overload
 * reads the CountdownTimer's remaining time as Compose state. It turns the config into alignment,
 * padding, color and size, then hands everything to the plain CloseButton, which picks one of four
 * private renderings by CloseButtonType. The same overload ties the timer to the lifecycle: it
 * starts on foreground, pauses on background and stops on dispose. Each rendering decides from
 * remainingMillis, or a progress fraction derived from it, whether to show a counter, a progress
 * ring or an enabled button.
 */
package app.ui.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import ad.model.CloseButtonConfig
import app.lifecycle.CountdownTimer
import app.lifecycle.ObserveLifecycle
import io.adn.sdk.R
import ad.style.CloseButtonType
import ui.DesignTokens
import ui.alignmentOf
import ui.defaultButtonBackground
import ui.squareDpSize
import ui.toComposeColor

@Composable
fun BoxScope.CloseButton(
    countdown: CountdownTimer,
    config: CloseButtonConfig,
    onClick: () -> Unit,
    @DrawableRes iconRes: Int = R.drawable.icon_cross,
    onOutsideClick: () -> Unit,
    @StringRes closeButtonTextRes: Int
) {
    // The delay becomes the progress denominator in milliseconds; for example, 5 seconds gives
    // 5000. The 1000L literal makes this Long arithmetic.
    val duration = config.delaySeconds * 1000L
    // collectAsState recomposes on every emission of remainingFlow, so every variant below
    // re-evaluates what it shows on each timer tick.
    val remaining by countdown.remainingFlow.collectAsState()
    val contentDescription = stringResource(closeButtonTextRes)
    
    CloseButton(
        type = config.type,
        timeoutMillis = duration,
        remainingMillis = remaining,
        onClick = onClick,
        alpha = config.alpha,
        modifier = Modifier
            .align(config.position.alignmentOf())
            .padding(DesignTokens.buttonPadding),
        color = config.color.toComposeColor(),
        size = config.size.squareDpSize(),
        iconRes = iconRes,
        onOutsideClick = onOutsideClick,
        closeButtonText = config.closeButtonText,
        closeButtonContentDescription = contentDescription
    )
    
    // Pausing on background means the delay counts only while the app is in the foreground.
    ObserveLifecycle(
        onForeground = { countdown.start() },
        onBackground = { countdown.pause() },
        onDispose = { countdown.stop() }
    )
}

@Composable
fun CloseButton(
    type: CloseButtonType,
    timeoutMillis: Long,
    remainingMillis: Long,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit,
    alpha: Float = 1f,
    modifier: Modifier,
    color: Color,
    size: DpSize,
    textColor: Color = DesignTokens.textColor,
    accentColor: Color = DesignTokens.accentColor,
    @DrawableRes iconRes: Int = R.drawable.icon_cross,
    closeButtonText: String,
    closeButtonContentDescription: String
) {
    
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        when (type) {
            CloseButtonType.ProgressbarWithClose -> {
                // This is the fraction still remaining, not the fraction elapsed: 2000 ms left of
                // 5000 gives 0.4, so the ring empties toward 0. A zero or negative timeout yields
                // 0, which avoids dividing by zero and makes the button ready at once.
                val progress = if (timeoutMillis > 0) remainingMillis.toFloat() / timeoutMillis else 0f
                ProgressCloseButton(
                    progress,
                    color,
                    textColor,
                    accentColor,
                    size,
                    alpha,
                    iconRes,
                    onClick = onClick,
                    onOutsideClick = onOutsideClick,
                    contentDescription = closeButtonContentDescription
                )
            }
            
            // Shows a seconds counter until it reaches zero, then an icon button.
            CloseButtonType.CountdownWithClose -> CloseTextButton(
                remainingMillis,
                color,
                size,
                alpha,
                iconRes,
                onClick = onClick,
                onOutsideClick = onOutsideClick,
                contentDescription = closeButtonContentDescription
            )
            
            // Draws nothing at all until the timer reports exactly 0.
            CloseButtonType.SimpleCross -> InvisibleCloseButton(
                remainingMillis,
                iconRes,
                onClick = onClick,
                onOutsideClick = onOutsideClick,
                color = color,
                size = size,
                alpha = alpha,
                contentDescription = closeButtonContentDescription
            )
            
            // Receives only color, size, text and onClick; alpha, iconRes, onOutsideClick and the
            // content description are not passed to this variant.
            CloseButtonType.GoToStore -> GoToStoreCloseButton(
                remainingMillis,
                color,
                size,
                onClick = onClick,
                closeButtonText = closeButtonText
            )
        }
    }
}

@Composable
private fun CloseTextButton(
    remainingMillis: Long,
    color: Color,
    size: DpSize,
    alpha: Float,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit,
    contentDescription: String
) {
    // Integer division truncates, so 1999 ms shows "1". Anything under 1000 ms gives 0, which
    // means the clickable icon appears while up to 999 ms may still remain.
    val seconds = (remainingMillis / 1000).toInt()
    
    if (seconds == 0) {
        GenericIconButton(
            iconRes = iconRes,
            onClick = onClick,
            onOutsideClick = onOutsideClick,
            enabled = true,
            contentDescription = contentDescription,
            color = color,
            size = size,
            alpha = alpha
        )
    } else {
        // The counter box is not clickable, so no click callback fires before the countdown ends.
        Box(
            modifier = Modifier
                .size(size)
                .defaultButtonBackground(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = seconds.toString(),
                color = color,
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
private fun GoToStoreCloseButton(
    remainingMillis: Long,
    color: Color,
    size: DpSize,
    onClick: () -> Unit,
    closeButtonText: String
) {
    // Strict equality: nothing is drawn until remaining is exactly 0L, and no placeholder occupies
    // the space before that.
    if (remainingMillis == 0L) {
        StoreCloseButton(
            text = closeButtonText,
            onClick = onClick,
            enabled = true,
            color = color,
            height = size.height
        )
    }
}

@Composable
private fun InvisibleCloseButton(
    remainingMillis: Long,
    @DrawableRes iconRes: Int,
    contentDescription: String,
    color: Color,
    size: DpSize,
    alpha: Float,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit
) {
    if (remainingMillis == 0L) {
        GenericIconButton(
            iconRes = iconRes,
            onClick = onClick,
            onOutsideClick = onOutsideClick,
            enabled = true,
            contentDescription = contentDescription,
            color = color,
            size = size,
            alpha = alpha
        )
    }
}

@Composable
private fun ProgressCloseButton(
    progress: Float,
    colorIdle: Color,
    colorActive: Color,
    progressColor: Color,
    size: DpSize,
    alpha: Float,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    onOutsideClick: () -> Unit,
    contentDescription: String
) {
    // Animates between successive progress values so the ring moves smoothly between timer
    // emissions rather than jumping. The empty label only names the animation for tooling.
    val animated by animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec,
        label = ""
    )
    // Ready only when progress is exactly 0, which means remaining is 0 or the timeout was not
    // positive. Until then the icon is shown but disabled.
    val ready = (progress == 0f)
    // From CloseButton, colorIdle receives the configured color and colorActive receives
    // textColor, so the icon changes color at the moment it becomes clickable.
    val baseColor = if (ready) colorIdle else colorActive
    
    Box(contentAlignment = Alignment.Center) {
        GenericIconButton(
            modifier = Modifier,
            iconRes = iconRes,
            onClick = onClick,
            onOutsideClick = onOutsideClick,
            enabled = ready,
            contentDescription = contentDescription,
            color = baseColor,
            size = size,
            alpha = alpha,
        )
        // Drawn after the button, so it sits on top within the centered Box. It is one border
        // width larger in each dimension, so the ring extends slightly past the button's bounds.
        // Its stroke width equals that same border width.
        CircularProgressIndicator(
            progress = { animated },
            modifier = Modifier.size(
                DpSize(
                    width = size.width + DesignTokens.borderWidth,
                    height = size.height + DesignTokens.borderWidth
                )
            ),
            color = progressColor,
            strokeWidth = DesignTokens.borderWidth
        )
    }
}
