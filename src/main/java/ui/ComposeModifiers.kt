/*
 * Compose modifier extensions for ad elements: a tap handler that reports tap coordinates, click
 * handlers that show no ripple or swallow clicks, an optional accessibility description, and a
 * custom layout that places a bubble next to a click point. It also has small converters from app
 * values to Compose types. Each function stands alone and no state is shared between them, apart
 * from interaction sources remembered per call site.
 */
package ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import click.ClickPosition
import coil3.compose.AsyncImagePainter
import io.adn.sdk.R
import io.adn.sdk.publisher.AdnClickElement
import ad.style.Position

@Composable
fun Modifier.clickWithCoordinates(
    clickElement: AdnClickElement,
    isEnabled: Boolean = true,
    onClicked: (AdnClickElement, x: Int, y: Int) -> Unit,
): Modifier =
    if (isEnabled.not()) {
        // When disabled, the element gets the no-op clickable defined below instead of the tap
        // detector, so onClicked is never invoked.
        this.clickable()
    } else {
        // Remembered so the same interaction source survives recomposition instead of being
        // recreated on every pass.
        val interactionSource = remember { MutableInteractionSource() }
        pointerInput(Unit) {
            // Offsets are pixels relative to this element's bounds and are truncated by toInt(),
            // e.g. a tap at (12.7, 40.2) reports x = 12, y = 40.
            detectTapGestures { offset ->
                onClicked(clickElement, offset.x.toInt(), offset.y.toInt())
            }
        }.hoverable(
            interactionSource = interactionSource,
            enabled = false,
        )
    }

/**
 * Draws drawable a as the element's background, scaled to fit its bounds while keeping its aspect
 * ratio.
 */
@Composable
fun Modifier.defaultButtonBackground() =
    paint(
        painter = painterResource(R.drawable.a),
        contentScale = ContentScale.Fit,
    )

/**
 * Uses the fixed text when the failure's throwable carries no message.
 */
fun AsyncImagePainter.State.Error.errorMessage(): String =
    result.throwable.message ?: "load Image error"

// Consumes clicks without reacting to them.
fun Modifier.clickable(): Modifier =
    clickable(
        enabled = false,
        onClick = {},
    )

@Composable
fun Modifier.noRippleClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier {
    // Remembered per call site; passing null indication below means presses show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = onClick,
    )
}

/**
 * Leaves the modifier untouched for a null description. With mergeDescendants true, the children's
 * semantics merge into this node, so accessibility treats them as one element.
 */
inline fun Modifier.contentDescription(
    contentDescription: String?,
    mergeDescendants: Boolean = true
) = if (contentDescription != null) {
    semantics(mergeDescendants = mergeDescendants) {
        this.contentDescription = contentDescription
    }
} else {
    this
}

// Places the content centered above the click point, kept inside the given paddings.
fun Modifier.positionBubble(
    position: ClickPosition,
    minHorizontalPadding: Dp = 16.dp,
    verticalPadding: Dp = 72.dp,
): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints = constraints)

    // Paddings become pixels at the current density before being mixed with the pixel-based click
    // position and sizes.
    val horizontalPadding = minHorizontalPadding.roundToPx()

    val verticalPaddingPx = verticalPadding.roundToPx()

    // Centers on the click x, then clamps to the paddings. With maxWidth 1080, width 400 and
    // padding 48: x = 100 gives -100, raised to 48; x = 1000 gives 800, and 800 + 400 > 1032, so
    // it becomes 632.
    var offsetX = position.x - placeable.width / 2
    if (offsetX < horizontalPadding) {
        offsetX = horizontalPadding
    } else if (offsetX + placeable.width > constraints.maxWidth - horizontalPadding) {
        offsetX = constraints.maxWidth - placeable.width - horizontalPadding
    }

    // This is the lowest allowed top edge. If the bubble is too tall for the space, coerceAtLeast
    // keeps this bound at least equal to the top padding, so coerceIn below does not throw.
    val maxOffsetY = constraints.maxHeight - placeable.height - verticalPaddingPx
    val safeMaxOffsetY = maxOffsetY.coerceAtLeast(verticalPaddingPx)
    // The bubble prefers to sit above the click. If that crosses the top padding, it goes below
    // with its top at the click y. Example: padding 189, height 300, y = 400 gives 100, which is
    // below 189, so the top becomes 400.
    var offsetY = position.y - placeable.height
    if (offsetY < verticalPaddingPx) {
        offsetY = position.y
    }
    // Final clamp. With maxHeight 2000, the range is 189 to 2000 − 300 − 189 = 1511.
    offsetY = offsetY.coerceIn(verticalPaddingPx, safeMaxOffsetY)

    // The modifier takes the full max constraints, so offsets are measured from the parent's
    // top-left corner.
    layout(constraints.maxWidth, constraints.maxHeight) {
        placeable.placeRelative(offsetX, offsetY)
    }
}

/**
 * Left and right map to Start and End, which are mirrored in right-to-left layouts.
 */
fun Position.alignmentOf(): Alignment = when (this) {
    Position.TopLeft -> Alignment.TopStart
    Position.TopRight -> Alignment.TopEnd
    Position.BottomLeft -> Alignment.BottomStart
    Position.BottomRight -> Alignment.BottomEnd
}

/**
 * The Int is read as a packed ARGB color, e.g. 0xFF4CD07D.
 */
fun Int.toComposeColor(): Color {
    return Color(this)
}

/**
 * Uses the same number, in dp, for both width and height.
 */
fun Int.squareDpSize(): DpSize {
    return DpSize(width = this.toFloat().dp, height = this.toFloat().dp)
}
