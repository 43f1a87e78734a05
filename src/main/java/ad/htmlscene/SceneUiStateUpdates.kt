/*
 * Each helper changes one part of a scene's UI state by copying the current value inside
 * MutableStateFlow.update, which reruns the copy if another writer changed the value in between.
 * Only updateAsset and updateHtmlController change content, and they keep its type. In
 * updateAsset, content changes only when the asset result type matches the current content type.
 */
package ad.htmlscene

import ad.model.AssetLoadResult
import ad.model.Resource
import app.render.PageContent
import app.render.SceneUiState
import app.render.Visibility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal fun MutableStateFlow<SceneUiState>.setUiLoading(isLoading: Boolean) {
    update { it.copy(isLoading = isLoading) }
}

/**
 * Updates HTML content controller when asset loads successfully.
 */
fun MutableStateFlow<SceneUiState>.updateHtmlController(
    asset: AssetLoadResult.Loaded
) {
    // The content must already be HtmlContent; any other content makes this cast fail.
    update { state ->
        state.copy(
            content = (state.content as PageContent.HtmlContent)
                .copy(controller = asset.controller)
        )
    }
}

/**
 * Updates content based on asset load result type.
 */
fun MutableStateFlow<SceneUiState>.updateAsset(
    asset: AssetLoadResult
) {
    // A LoadedImage arriving while content is VideoContent matches no branch, so content is
    // unchanged; url still updates only for LoadedVideo.
    update { state ->
        val updatedContent =
            when {
                asset is AssetLoadResult.Loaded &&
                        state.content is PageContent.HtmlContent ->
                    state.content.copy(
                        controller = asset.controller
                    )

                asset is AssetLoadResult.LoadedImage &&
                        state.content is PageContent.ImageContent ->
                    state.content.copy(
                        imageUrl = asset.file.uri
                    )

                // Example: a CachedFile resource sets videoFile to its path, and a
                // StreamingResource sets videoUrl to its url.
                asset is AssetLoadResult.LoadedVideo &&
                        state.content is PageContent.VideoContent ->
                    when (val r = asset.resource) {
                        is Resource.CachedFile ->
                            state.content.copy(
                                videoFile = r.path
                            )

                        is Resource.StreamingResource ->
                            state.content.copy(
                                videoUrl = r.url
                            )
                    }

                else -> state.content
            }

        // The video player is keyed on url, so it is built once the prepared source is set.
        state.copy(content = updatedContent, url = (asset as? AssetLoadResult.LoadedVideo)?.resource?.url ?: state.url)
    }
}
internal fun MutableStateFlow<SceneUiState>.setBubble(visibility: Visibility) {
    update { it.copy(bubbleState = visibility) }
}

internal fun MutableStateFlow<SceneUiState>.setVisibility(visibility: Visibility?) {
    update { it.copy(visibility = visibility) }
}

/**
 * Only the close button's alpha changes; its other fields are copied as they are.
 */
internal fun MutableStateFlow<SceneUiState>.setAlpha(alpha: Float) {
    update {
        it.copy(
            closeButtonState = it.closeButtonState.copy(
                alpha = alpha
            )
        )
    }
}

/**
 * When assetFile is null it stays null, so the given path is not stored.
 */
internal fun MutableStateFlow<SceneUiState>.setFilePath(filePath: String) {
    update {
        it.copy(
            assetFile = it.assetFile?.copy(
                filePath = filePath
            )
        )
    }
}
