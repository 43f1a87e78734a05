package app.ads2

import ad.model.AdCreative
import ad.model.AdPromotedApp
import ad.model.AssetLoadResult
import android.app.Activity
import domain.SceneLoader

/**
 * A fullscreen ad's assets for its scenes, loaded through the scene loader and released with the
 * scene.
 */
class PrepareAssetsUseCase(private val sceneLoader: SceneLoader) {

    suspend fun prepare(activity: Activity, scene: AdCreative): Result<AssetLoadResult> =
        sceneLoader.load(activity, scene)

    fun release(scene: AdCreative) = sceneLoader.evict(scene.uuid)

    fun filePathFor(app: AdPromotedApp): String? =
        app.iconUrl?.let { sceneLoader.getImageAsset(it) }?.file?.absolutePath
}
