/*
 * Shared colors, dimensions and paddings for the ad UI, kept as constant values in one object. The
 * colors are fully opaque ARGB values: a near-black background, a dark outline, grey text and a
 * green accent.
 */
package ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object DesignTokens {

    val backgroundColor = Color(0xFF0C0C0C)
    val outlineColor = Color(0xFF212121)
    val textColor = Color(0xFF9E9E9E)
    val accentColor = Color(0xFF4CD07D)
    val whiteColor = Color.White

    val borderWidth = 2.dp
    val textSizeLarge = 20.sp
    val iconSize = DpSize(26.dp, 26.dp)
    val buttonPadding = PaddingValues(horizontal = 10.dp, vertical = 30.dp)
    val labelPadding = PaddingValues(horizontal = 10.dp, vertical = 20.dp)
    val contentPadding = PaddingValues(vertical = 15.dp)
}
