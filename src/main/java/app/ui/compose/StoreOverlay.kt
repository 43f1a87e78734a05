/*
 * Shows a rounded banner promoting an app, with its icon, name, description and a call-to-action
 * button, which slides up into place inside its parent Box after a delay. The public overload
 * pulls the display values out of a promoted app and a CTA config, and the internal overload lays
 * them out. Visibility lives in one remembered flag. A launched effect sets it true once the delay
 * ends, and the drag modifier's dismiss callback sets it false and then calls onClose. Dragging
 * only exists when dismissible is true; the CTA button just forwards taps to onCtaClick.
 */
package app.ui.compose

import ad.model.AdCtaConfig
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.render.AppIcons
import ad.model.AdPromotedApp as PromotedApp
import coil3.compose.AsyncImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.DesignTokens
import ui.toComposeColor
import kotlin.math.roundToInt

/**
 * Turns the model objects into plain strings and Compose colors; the icon URL comes from
 * AppIcons.icon rather than straight from a field of promotedApp.
 */
@Composable
fun BoxScope.StoreOverlay(
    delaySeconds: Double = 1.0,
    dismissible: Boolean = true,
    onCtaClick: () -> Unit,
    onClose: () -> Unit = {},
    alignment: Alignment = Alignment.BottomCenter,
    padding: PaddingValues = DesignTokens.labelPadding,
    promotedApp: PromotedApp,
    ctaConfig: AdCtaConfig
) = StoreOverlay(
    delaySeconds = delaySeconds,
    dismissible = dismissible,
    appName = promotedApp.name,
    appIconUrl = AppIcons.icon(promotedApp),
    appDescription = promotedApp.description,
    ctaText = ctaConfig.text,
    ctaColor = ctaConfig.color.toComposeColor(),
    ctaTextColor = ctaConfig.textColor.toComposeColor(),
    onCtaClick = onCtaClick,
    onClose = onClose,
    alignment = alignment,
    padding = padding
)

/**
 * Name, icon URL and description may be null; a null name or description is shown as empty text.
 */
@Composable
internal fun BoxScope.StoreOverlay(
    delaySeconds: Double = 1.0,
    dismissible: Boolean = true,
    onCtaClick: () -> Unit,
    onClose: () -> Unit = {},
    alignment: Alignment = Alignment.BottomCenter,
    padding: PaddingValues = DesignTokens.labelPadding,
    appName: String?,
    appIconUrl: String?,
    appDescription: String?,
    ctaText: String,
    ctaColor: Color,
    ctaTextColor: Color
) {
    // The box and the drag modifier use the same height, so the drag clamp and the dismiss
    // threshold are measured against the visible banner.
    val overlayHeight = 68.dp
    // Starts hidden. After a dismissal nothing sets it true again, so the banner does not come
    // back.
    var showOverlay by remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once when the overlay enters composition; a later change to
    // delaySeconds does not restart the wait.
    LaunchedEffect(Unit) {
        // Seconds become whole milliseconds, truncated: 1.5 gives 1500 ms, and 0.0004 gives 0. A
        // zero or negative result makes delay return at once.
        delay((delaySeconds * 1000).toLong())
        showOverlay = true
    }

    // Both slide lambdas return the full height. Entering starts one banner height below the final
    // position and takes 800 ms; exiting moves down by that height over 500 ms.
    AnimatedVisibility(
        modifier = Modifier.align(alignment)
            .padding(padding),
        visible = showOverlay,
        enter = slideInVertically(animationSpec = tween(800)) { it },
        exit = slideOutVertically(animationSpec = tween(500)) { it }
    ) {
        // The drag modifier comes before clip and background, so its offset moves the clipped,
        // painted card as one piece.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(overlayHeight)
                .then(
                    if (dismissible) Modifier.dragDismissable(
                        height = overlayHeight,
                        onDismiss = {
                            showOverlay = false
                            onClose()
                        }) else Modifier
                )
                .clip(RoundedCornerShape(16.dp))
                .background(Color.LightGray.copy(alpha = 0.9f)),
            contentAlignment = Alignment.TopStart
        ) {
            // The 8 dp padding on each side plus the 52 dp icon adds up exactly to the 68 dp
            // banner height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // App icon
                AsyncImage(
                    model = appIconUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(52.dp)
                        .clip(RoundedCornerShape(8.dp))
                )

                Spacer(modifier = Modifier.width(8.dp))

                // Name and description
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center
                ) {
                    // The weighted column takes whatever width the icon and button leave, so long
                    // text is cut to one line with an ellipsis.
                    Text(
                        text = appName ?: "",
                        color = Color.Black,
                        fontSize = 17.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    Text(
                        text = appDescription ?: "",
                        color = Color.DarkGray,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                // CTA button
                Button(
                    onClick = onCtaClick,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ctaColor,
                        contentColor = ctaTextColor
                    ),
                    shape = RoundedCornerShape(17.dp)
                ) {
                    // The text color is set here as well as through the button's contentColor;
                    // both use the same value.
                    Text(
                        ctaText,
                        color = ctaTextColor,
                        fontSize = DesignTokens.textSizeLarge
                    )
                }
            }
        }
    }
}

// Lets the overlay be dragged down; past dismissRatio of its height it is dismissed, otherwise it springs back.
private fun Modifier.dragDismissable(
    height: Dp,
    dismissRatio: Float = 0.5f,
    onDismiss: () -> Unit
): Modifier = composed {
    // Downward offset in pixels. It is remembered across recompositions and starts at 0, the
    // resting position.
    val offsetY = remember { Animatable(0f) }
    val density = LocalDensity.current
    // At density 2.0, 68 dp is 136 px, so the default ratio of 0.5 gives a 68 px threshold.
    val heightPx = with(density) { height.toPx() }
    val dismissThresholdPx = heightPx * dismissRatio
    // The gesture callbacks are not suspend functions, so snapTo and animateTo are launched in
    // this composition-bound scope.
    val scopeForSettle = rememberCoroutineScope()

    // The offset is read inside the placement lambda, so drag updates move the card without
    // recomposing it.
    this
        .offset { IntOffset(0, offsetY.value.roundToInt()) }
        .pointerInput(Unit) {
            detectVerticalDragGestures(
                onDragEnd = {
                    if (offsetY.value > dismissThresholdPx) {
                        // The offset is left at the dragged position when the dismiss callback
                        // runs.
                        onDismiss()
                    } else {
                        // A release at or below the threshold, including exactly equal, springs
                        // the card back to 0 over 300 ms.
                        scopeForSettle.launch {
                            offsetY.animateTo(0f, tween(300))
                        }
                    }
                },
                onVerticalDrag = { change, dragAmount ->
                    change.consume()
                    val newValue = (offsetY.value + dragAmount).coerceIn(0f, heightPx)
                    scopeForSettle.launch {
                        // Each drag event snaps to the value clamped to [0, heightPx]. With
                        // heightPx 136, an offset of 100 and a drag of +50 gives 136. Upward drags
                        // stop at the resting position.
                        offsetY.snapTo(newValue)
                    }
                }
            )
        }
}
