package uistate

/**
 * What a native image draws: the file or URL to load and its description for accessibility.
 */
data class ImageUiState(val imageUrl: String, val contentDescription: String? = null)
