package mapping

import ad.model.Asset
import uistate.ImageUiState

/**
 * A native image is drawn from its cached file.
 */
fun Asset.VisualAsset.ImageAsset.toUiState(): ImageUiState = ImageUiState(imageUrl = resource.path)
