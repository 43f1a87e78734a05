package ui.size

/**
 * A [SizeProvider] that always returns the same [Size].
 */
internal class FixedSizeProvider(private val size: Size) : SizeProvider {
    override suspend fun measure(): Size = size

    /**
     * Equality by size, so two providers built with equal sizes compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FixedSizeProvider &&
            size == other.size
    }

    override fun hashCode() = size.hashCode()
}
