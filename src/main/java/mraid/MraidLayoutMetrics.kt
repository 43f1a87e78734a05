/*
 * Holds four view rectangles in dp, each defaulting to an empty ViewBounds.
 */
package mraid

data class MraidLayoutMetrics(
    val screenDpRect: ViewBounds = ViewBounds(),
    val rootViewDpRect: ViewBounds = ViewBounds(),
    val currentAdDpRect: ViewBounds = ViewBounds(),
    val defaultAdDpRect: ViewBounds = ViewBounds()
) {
}
