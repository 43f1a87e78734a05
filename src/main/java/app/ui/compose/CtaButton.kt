/*
 * Renders a call-to-action button pinned to a corner of the enclosing box, which slides in from
 * the nearest edge one second after it first enters composition. CtaButton turns the ad
 * configuration into colors, an alignment and a direction, then hands them to CtaButtonContent,
 * which owns the visibility state and the animation. The direction sets both the outer corner
 * rounding and the sign of the slide offset, so the square side faces the edge the button enters
 * from. An optional image is shown before the button inside the same clickable row.
 */
package app.ui.compose

import ad.model.AdCtaConfig
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.render.AssetFile
import app.render.imagePath
import coil3.compose.AsyncImage
import kotlinx.coroutines.delay
import ui.DesignTokens
import ui.alignmentOf
import ui.toComposeColor

@Composable
public fun BoxScope.CtaButton(
    config: AdCtaConfig,
    assetFile: AssetFile? = null,
    onClick: () -> Unit
) {
    // Padding is applied after align, so the content is inset from the chosen corner by
    // DesignTokens.contentPadding; with no asset file, imageUrl is null and the row drops both the
    // image and its spacer.
    CtaButtonContent(
        onClick = onClick,
        modifier = Modifier.align(config.position.alignmentOf()).padding(DesignTokens.contentPadding),
        backgroundColor = config.color.toComposeColor(),
        direction = config.position.directionForCorner(),
        text = config.text,
        textColor = config.textColor.toComposeColor(),
        imageUrl = assetFile?.imagePath()
    )
}

/**
 * textSize, borderColor and direction fall back to defaults for callers other than CtaButton; the
 * default RightToLeft rounds the start side and slides in from the right.
 */
@Composable
internal fun CtaButtonContent(
    onClick: () -> Unit,
    modifier: Modifier,
    backgroundColor: Color,
    text: String,
    textColor: Color,
    textSize: TextUnit = DesignTokens.textSizeLarge,
    borderColor: Color = DesignTokens.outlineColor,
    direction: HorizontalDirection = HorizontalDirection.RightToLeft,
    imageUrl: String?,
) {

    // Состояние видимости кнопки
    var isVisible by remember { mutableStateOf(false) }

    // Определяем форму углов в зависимости от направления
    val shape = when (direction) {
        // Only the side away from the entry edge is rounded, e.g. RightToLeft rounds both start
        // corners by 4 dp and leaves the end corners square.
        HorizontalDirection.RightToLeft -> RoundedCornerShape(topStart = 4.dp, bottomStart = 4.dp)
        HorizontalDirection.LeftToRight -> RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
    }

    // Асинхронно включаем видимость после задержки
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect runs once per entry into composition, so recompositions do not
        // restart the delay, and nothing sets isVisible back to false.
        delay(1000) // Подождите 1 секунду
        isVisible = true
    }

    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter = slideInHorizontally(
            animationSpec = tween(durationMillis = 800),
            initialOffsetX = { fullWidth ->
                // Выбираем знак в зависимости от направления
                when (direction) {
                    // A positive full-width offset starts the row wholly past its final position
                    // toward the end, e.g. a 200 px wide row starts 200 px to the right and slides
                    // left over 800 ms.
                    HorizontalDirection.RightToLeft -> fullWidth
                    HorizontalDirection.LeftToRight -> -fullWidth
                }
            }
        )
    )
    {
        // Clickable comes after padding, so the 8 dp border band does not react to taps, while
        // taps on the image or the gap beside the button still call onClick; clip precedes
        // background so the translucent border follows the shape.
        Row(
            modifier = Modifier
                .wrapContentWidth(Alignment.CenterHorizontally)
                .height(59.dp)
                .clip(shape = shape)
                .background(borderColor.copy(alpha = 0.8f))
                .padding(8.dp)
                .clickable { onClick() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            if (imageUrl != null) {
                // The content description is null, so accessibility services treat the image as
                // decorative.
                AsyncImage(
                    imageUrl,
                    null,
                    Modifier
                        .size(43.dp)
                        .clip(shape = RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                // The spacer exists only with an image, so without one the button sits at the
                // row's start.
                Spacer(Modifier.width(16.dp))
            }

            // The 43 dp height matches the image, and the 59 dp row height equals 43 plus 8 dp
            // padding on each side; maxLines = 1 keeps long text from making the button taller.
            Button(
                onClick = onClick,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = backgroundColor,
                    contentColor = textColor
                ),
                modifier = Modifier
                    .widthIn(min = 87.dp).height(43.dp)
            ) { Text(text, color = textColor, fontSize = textSize, letterSpacing = 0.sp, maxLines = 1) }
        }

    }

}
