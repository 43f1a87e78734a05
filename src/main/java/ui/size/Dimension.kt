package ui.size

/**
 * A single dimension of a size: either a positive pixel value or undefined.
 */
sealed class Dimension {
    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }

    /**
     * Zero and negative values throw, so an unknown size can only be expressed as Undefined.
     */
    class Px(val px: Int) : Dimension() {
        init {
            require(px > 0) { "px must be > 0." }
        }

        override fun toString() = "$px"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return other is Px && px == other.px
        }

        override fun hashCode() = px
    }
}
