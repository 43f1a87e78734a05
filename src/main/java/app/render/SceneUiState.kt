package app.render

import ad.model.AdPromotedApp
import errors.AdException

/**
 * What one scene's screen draws: its content, the loading flag, the click bubble, the close
 * button's alpha and the promoted app's icon file. Updated only through copies.
 */
data class SceneUiState(
    val content: PageContent,
    val url: String = "",
    val isLoading: Boolean = false,
    val error: AdException? = null,
    val bubbleState: Visibility = Visibility.Hidden,
    val visibility: Visibility? = null,
    val closeButtonState: CloseButtonState = CloseButtonState(content.config.closeConfig.alpha),
    val assetFile: AssetFile? = AssetFile(),
) {
    val hasError: Boolean get() = error != null
}

data class CloseButtonState(val alpha: Float)

/**
 * The promoted app's icon as a local file, once the scene has fetched it.
 */
data class AssetFile(val filePath: String? = null)

fun AssetFile.imagePath(): String? = filePath

/**
 * The message a scene shows for its error.
 */
object ErrorText {
    fun message(error: AdException): String? = error.message
}

/**
 * Where the promoted app's icon is loaded from.
 */
object AppIcons {
    fun icon(app: AdPromotedApp): String? = app.iconUrl
}
