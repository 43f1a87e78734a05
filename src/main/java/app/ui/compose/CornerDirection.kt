/*
 * Maps left corners to LeftToRight and right corners to RightToLeft slide directions.
 */
package app.ui.compose

import ad.style.Position

fun Position.directionForCorner(): HorizontalDirection = when (this) {
    Position.BottomLeft,
    Position.TopLeft -> HorizontalDirection.LeftToRight
    Position.TopRight,
    Position.BottomRight -> HorizontalDirection.RightToLeft
}
