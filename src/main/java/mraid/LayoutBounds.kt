package mraid

import android.view.ViewGroup
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.findRootCoordinates

/**
 * A rectangle in dp, as MRAID reports positions and sizes.
 */
data class ViewBounds(val x: Int = 0, val y: Int = 0, val width: Int = 0, val height: Int = 0)

/**
 * The MRAID geometry of an ad laid out by Compose: the root is both screen and maximum size.
 */
object LayoutBounds {
    fun from(coords: LayoutCoordinates, density: Float): MraidLayoutMetrics {
        val root = coords.findRootCoordinates().size
        val rootRect = ViewBounds(0, 0, (root.width / density).toInt(), (root.height / density).toInt())
        val ad = coords.boundsInWindow()
        val adRect = ViewBounds(
            (ad.left / density).toInt(), (ad.top / density).toInt(),
            (ad.width / density).toInt(), (ad.height / density).toInt()
        )
        return MraidLayoutMetrics(rootRect, rootRect, adRect, adRect)
    }
}

/**
 * The MRAID geometry of an ad filling the given parent.
 */
fun createLayoutMetrics(parent: ViewGroup): MraidLayoutMetrics {
    val density = parent.resources.displayMetrics.density
    val screen = parent.resources.displayMetrics
    val screenRect = ViewBounds(0, 0, (screen.widthPixels / density).toInt(), (screen.heightPixels / density).toInt())
    val parentRect = ViewBounds(0, 0, (parent.width / density).toInt(), (parent.height / density).toInt())
    return MraidLayoutMetrics(screenRect, parentRect, parentRect, parentRect)
}
