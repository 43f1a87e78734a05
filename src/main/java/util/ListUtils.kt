/*
 * Null-tolerant list helpers that never change the lists they are given.
 */
package util

/**
 * An empty list does not count as all blank, so this returns false.
 */
internal fun List<String>.allBlank(): Boolean = isNotEmpty() && all { it.isBlank() }

internal fun <T> List<T>?.appendOrEmpty(value: T?): List<T> =
    if (value != null) concatLists(this, listOf(value)) else this.orEmpty()

/**
 * Always returns a fresh ArrayList, and a null argument adds nothing.
 */
internal fun <T> concatLists(first: List<T>?, second: List<T>?): List<T> =
    ArrayList<T>().apply {
        first?.let { addAll(it) }
        second?.let { addAll(it) }
    }
