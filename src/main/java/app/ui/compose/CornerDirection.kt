package app.ui.compose

import ad.style.Position2

/**
 * Left corners slide in from the left, right corners from the right.
 */
fun Position2.directionForCorner(): HorizontalDirection = when (this) {
    Position2.BottomLeft,
    Position2.TopLeft -> HorizontalDirection.LeftToRight
    Position2.TopRight,
    Position2.BottomRight -> HorizontalDirection.RightToLeft
}
