/*
 * Binds a view and a padding flag to ViewSizeResolver, whose inherited measure does the work, and
 * makes equality depend on both values.
 */
package ui.size

import android.view.View

/**
 * A [ViewSizeResolver] that measures the size of [view].
 */
internal class RealViewSizeResolver(
    override val view: View,
    private val subtractPadding: Boolean
) : ViewSizeResolver {
    override fun subtractPadding() = subtractPadding

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RealViewSizeResolver &&
            view == other.view &&
            subtractPadding() == other.subtractPadding()
    }

    override fun hashCode(): Int {
        // Combines the same two values that equals compares, so equal resolvers hash alike.
        return 31 * view.hashCode() + subtractPadding().hashCode()
    }
}
