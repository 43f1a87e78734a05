package ui.size

/**
 * Equality, not identity, so any Size2 with both dimensions Undefined counts.
 */
internal val Size2.isUndefined: Boolean
    get() = this == Size2.UNDEFINED
