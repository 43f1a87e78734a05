package ui.size

/**
 * Gives the size media should be loaded at.
 */
internal interface SizeProvider {
    suspend fun measure(): Size
}
