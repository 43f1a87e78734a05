package ad.style

/**
 * The screen corner a control sits in.
 */
enum class Position { TopLeft, TopRight, BottomLeft, BottomRight }

/**
 * How the close button is drawn.
 */
enum class CloseButtonType { ProgressbarWithClose, CountdownWithClose, SimpleCross, GoToStore }

/**
 * The shape of the bubble overlay.
 */
enum class ButtonStyle { Card, Pill }

/**
 * How the bubble overlay moves.
 */
enum class BubbleAnimation { None, Float, Pulse }
