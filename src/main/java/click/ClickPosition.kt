package click

/**
 * Where a tap landed, in pixels.
 */
data class ClickPosition(val x: Int, val y: Int)
