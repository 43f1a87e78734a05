/*
 * Draws a promoted-app bubble over a dimmed full-screen layer, placed according to a
 * ClickPosition. BubbleOverlay unpacks a PromotedApp and a BubbleOverlayConfig into plain strings
 * and Compose colors. BubbleOverlayByTemplate draws the dimmed layer and picks the card or pill
 * layout from the config's template. Each layout wrapper positions, sizes and animates a Box, then
 * hands the values to a stateless content composable. A tap on the dimmed area calls onDismiss, a
 * tap inside the bubble is swallowed, and only the button calls onCtaClick; no state is kept
 * between recompositions.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ad.model.AdPromotedApp as PromotedApp

import ad.model.BubbleOverlayConfig

import click.ClickPosition

import coil3.compose.AsyncImage

import ad.style.BubbleAnimation
import ad.style.ButtonStyle

import ui.positionBubble
import ui.toComposeColor

@Composable
fun BubbleOverlay(
    position: ClickPosition,
    promotedApp: PromotedApp,
    config: BubbleOverlayConfig,
    ctaText: String,
    onCtaClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A null app name becomes an empty string, so the title Text always gets a String. The four
    // config colors are converted here once, so the layers below only ever deal with Compose Color
    // values.
    BubbleOverlayByTemplate(
        template = config.template,
        position = position,
        appName = promotedApp.name ?: "",
        subtitle = config.subtitle,
        iconUrl = promotedApp.iconUrl,
        ctaText = ctaText,
        backgroundColor = config.backgroundColor.toComposeColor(),
        textColor = config.textColor.toComposeColor(),
        buttonColor = config.buttonColor.toComposeColor(),
        buttonContentColor = config.buttonContentColor.toComposeColor(),
        animation = config.animation,
        onCtaClick = onCtaClick,
        onDismiss = onDismiss,
    )
}

@Composable
fun BubbleOverlayByTemplate(
    template: ButtonStyle,
    position: ClickPosition,
    appName: String,
    subtitle: String,
    iconUrl: String?,
    ctaText: String,
    backgroundColor: Color,
    textColor: Color,
    buttonColor: Color,
    buttonContentColor: Color,
    animation: BubbleAnimation,
    onCtaClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The Box covers the whole screen and tints it black at 40% opacity. A tap anywhere on it that
    // the bubble does not consume calls onDismiss.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f))
            .pointerInput(Unit) {
                detectTapGestures { onDismiss() }
            },
    ) {
        // Both branches get the same arguments. The only difference is the wrapper chosen, which
        // sets the default width and the content layout.
        when (template) {
            ButtonStyle.Card -> {
                CardBubble(
                    position = position,
                    appName = appName,
                    subtitle = subtitle,
                    iconUrl = iconUrl,
                    ctaText = ctaText,
                    backgroundColor = backgroundColor,
                    textColor = textColor,
                    buttonColor = buttonColor,
                    buttonContentColor = buttonContentColor,
                    animation = animation,
                    onCtaClick = onCtaClick,
                )
            }
            ButtonStyle.Pill -> {
                PillBubble(
                    position = position,
                    appName = appName,
                    subtitle = subtitle,
                    iconUrl = iconUrl,
                    ctaText = ctaText,
                    backgroundColor = backgroundColor,
                    textColor = textColor,
                    buttonColor = buttonColor,
                    buttonContentColor = buttonContentColor,
                    animation = animation,
                    onCtaClick = onCtaClick,
                )
            }
        }
    }
}

/**
 * The width default of 240.dp is never overridden by BubbleOverlayByTemplate, so every card is
 * 240.dp wide. The modifier chain applies positionBubble first, then the fixed width, then the
 * animation modifier, in that order.
 */
@Composable
private fun CardBubble(
    position: ClickPosition,
    appName: String,
    subtitle: String,
    ctaText: String,
    iconUrl: String?,
    backgroundColor: Color,
    textColor: Color,
    buttonColor: Color,
    buttonContentColor: Color,
    width: Dp = 240.dp,
    animation: BubbleAnimation,
    onCtaClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .positionBubble(position)
            .width(width)
            .then(bubbleAnimationModifier(animation)),
    ) {
        CardBubbleContent(
            appName = appName,
            subtitle = subtitle,
            iconUrl = iconUrl,
            ctaText = ctaText,
            backgroundColor = backgroundColor,
            textColor = textColor,
            buttonColor = buttonColor,
            buttonContentColor = buttonContentColor,
            onCtaClick = onCtaClick,
        )
    }
}

@Composable
internal fun CardBubbleContent(
    appName: String,
    subtitle: String,
    ctaText: String,
    iconUrl: String?,
    backgroundColor: Color,
    textColor: Color,
    buttonColor: Color,
    buttonContentColor: Color,
    onCtaClick: () -> Unit,
) {
    // The same shape is passed to both background and border, so the 1.dp outline follows the
    // filled area exactly.
    val cardShape = BubbleShape(20.dp, 12.dp)
    // The gradient runs from 85% to full opacity of the one background color, using
    // linearGradient's default diagonal from top-left to bottom-right. Padding comes after
    // background and border, so the fill reaches the card edge while the content is inset 14.dp.
    // The empty tap detector consumes taps inside the card, so they do not reach the dismiss
    // handler on the outer Box.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        backgroundColor.copy(alpha = 0.85f),
                        backgroundColor.copy(alpha = 1f),
                    ),
                ),
                shape = cardShape,
            )
            .border(width = 1.dp, color = Color.White.copy(alpha = 0.2f), shape = cardShape)
            .padding(14.dp)
            .pointerInput(Unit) { detectTapGestures { } },
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The arguments are positional: iconUrl is the model and the content description is
            // null. The icon is 40.dp square with corners clipped at an 11.dp radius.
            AsyncImage(
                iconUrl,
                null,
                Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(11.dp)),
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The weight gives the text column the width left after the icon and spacer. For
            // example, 240.dp minus 2×14.dp of padding leaves 212.dp, and subtracting 40.dp for
            // the icon and 10.dp for the spacer leaves 162.dp for the name and subtitle.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = appName,
                    color = textColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // A subtitle that is empty or only whitespace drops both its spacer and its Text,
                // so the name stands alone next to the icon.
                if (subtitle.isNotBlank()) {
                    Spacer(modifier = Modifier.height(3.dp))
                    Text(
                        text = subtitle,
                        color = textColor.copy(alpha = 0.8f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        // fillMaxWidth stretches the button across the card's inner width, below the header row.
        // The column's spacedBy adds the 12.dp gap above it.
        Button(
            onClick = onCtaClick,
            shape = CircleShape,
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 11.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = buttonColor,
                contentColor = buttonContentColor,
            ),
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                text = ctaText,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }
}

/**
 * This mirrors CardBubble but defaults to 300.dp, which BubbleOverlayByTemplate never overrides.
 */
@Composable
private fun PillBubble(
    position: ClickPosition,
    appName: String,
    subtitle: String,
    ctaText: String,
    iconUrl: String?,
    backgroundColor: Color,
    textColor: Color,
    buttonColor: Color,
    buttonContentColor: Color,
    width: Dp = 300.dp,
    animation: BubbleAnimation,
    onCtaClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .positionBubble(position)
            .width(width)
            .then(bubbleAnimationModifier(animation)),
    ) {
        PillBubbleContent(
            appName = appName,
            subtitle = subtitle,
            iconUrl = iconUrl,
            ctaText = ctaText,
            backgroundColor = backgroundColor,
            textColor = textColor,
            buttonColor = buttonColor,
            buttonContentColor = buttonContentColor,
            onCtaClick = onCtaClick,
        )
    }
}

@Composable
internal fun PillBubbleContent(
    appName: String,
    subtitle: String,
    ctaText: String,
    iconUrl: String?,
    backgroundColor: Color,
    textColor: Color,
    buttonColor: Color,
    buttonContentColor: Color,
    onCtaClick: () -> Unit,
) {
    // CircleShape on a wide Row gives fully rounded ends, making the pill form. The fill is the
    // background color at 95% opacity. The only vertical padding is 4.dp above and below, so the
    // pill's height comes mostly from the 38.dp icon and the button. As in the card, the empty tap
    // detector keeps taps inside the pill from dismissing the overlay.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = backgroundColor.copy(alpha = 0.95f),
                shape = CircleShape,
            )
            .border(width = 1.dp, color = Color.White.copy(alpha = 0.2f), shape = CircleShape)
            .padding(start = 10.dp, end = 10.dp, top = 4.dp, bottom = 4.dp)
            .pointerInput(Unit) { detectTapGestures { } },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon is 38.dp with a 10.dp corner radius, a little smaller than the card's 40.dp
        // icon.
        AsyncImage(
            iconUrl,
            null,
            Modifier
                .size(38.dp)
                .clip(RoundedCornerShape(10.dp)),
        )
        Spacer(modifier = Modifier.width(10.dp))
        // The button has no weight, so it is measured at its own width first, and this weighted
        // column gets what remains. For example, 300.dp minus 20.dp of padding leaves 280.dp;
        // subtracting the 38.dp icon and the 10.dp and 8.dp spacers leaves 224.dp, shared between
        // the text and the button. A longer CTA therefore narrows the text, and long names are cut
        // off with an ellipsis.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f),
        ) {
            // Setting the line height equal to the 14.sp font size keeps the title's line box
            // tight inside the pill.
            Text(
                text = appName,
                color = textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 14.sp,
            )
            // Unlike the card, the subtitle here is limited to one line, and its 11.sp line height
            // is below its 12.sp font size so the two text lines stack closely.
            if (subtitle.isNotBlank()) {
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = subtitle,
                    color = textColor.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 11.sp,
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        // The button wraps its content instead of filling the width. The 22.dp horizontal padding
        // adds 44.dp to the CTA text width when the row measures it.
        Button(
            onClick = onCtaClick,
            shape = CircleShape,
            contentPadding = PaddingValues(horizontal = 22.dp, vertical = 8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = buttonColor,
                contentColor = buttonContentColor,
            ),
        ) {
            Text(
                text = ctaText,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
            )
        }
    }
}
