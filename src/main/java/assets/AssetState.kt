package assets

import errors.AdException

/**
 * Whether a scene's asset can be shown.
 */
sealed interface AssetState {
    object Ready : AssetState
    object NotReady : AssetState
    data class Failed(val exception: AdException) : AssetState
}
