/*
 * Pairs a width and a height Dimension with value equality, and keeps one shared all-undefined
 * size that isUndefined compares against.
 */
package ui.size

internal class Size(val width: Dimension, val height: Dimension) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size) return false

        // Px compares by pixel value and Undefined is a single object, so two separately built
        // sizes with matching dimensions are equal.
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
        @JvmField
        val UNDEFINED = Size(Dimension.Undefined, Dimension.Undefined)
    }
}

/**
 * Equality, not identity, so any Size with both dimensions Undefined counts.
 */
internal val Size.isUndefined: Boolean
    get() = this == Size.UNDEFINED
