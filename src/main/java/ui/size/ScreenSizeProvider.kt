package ui.size

import android.content.Context
import kotlin.math.max

/**
 * A [SizeProvider] based on the size of the screen.
 * The larger screen dimension is used for both width and height.
 */
internal class ScreenSizeProvider(private val context: Context) : SizeProvider {

    override suspend fun measure(): Size {
        val displayMetrics = context.resources.displayMetrics
        // The larger side is used for both, so 1080x2400 gives Size(2400, 2400) in either
        // orientation. Px throws if both metrics are zero.
        val px = Dimension.Px(max(displayMetrics.widthPixels, displayMetrics.heightPixels))
        return Size(px, px)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ScreenSizeProvider &&
            context == other.context
    }

    override fun hashCode() = context.hashCode()
}
