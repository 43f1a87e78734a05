package ui.size

/**
 * Dimensions compare by value, so sizes built separately from equal Px values are equal.
 */
internal class Size2(val width: Dimension, val height: Dimension) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size2) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }

    companion object {
        /**
         * Exposed to Java as a plain static field rather than through a companion getter.
         */
        @JvmField
        val UNDEFINED = Size2(Dimension.Undefined, Dimension.Undefined)
    }
}
