package util

/**
 * An empty list returns false, where all alone would return true.
 */
internal fun List<String>.allBlank(): Boolean = isNotEmpty() && all { it.isBlank() }

internal fun List<Any?>?.appendOrEmpty(value: Any?): List<Any?> =
    if (value != null) concatLists(this, listOf(value)) else this.orEmpty()

internal fun concatLists(first: List<Any?>?, second: List<Any?>?): List<Any?> =
    ArrayList<Any?>().apply {
        first?.let { addAll(it) }
        second?.let { addAll(it) }
    }
