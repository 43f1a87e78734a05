package app.ads2

import ad.model.AdCreative
import ad.model.AdPromotedApp
import ad.model.AssetLoadResult
import android.app.Activity
import domain.HttpComponent

/**
 * A fullscreen ad's assets for its scenes, loaded through the scene loader and released with the
 * scene.
 */
class PrepareAssetsUseCase(private val adContextSource: HttpComponent) {

    suspend fun prepare(activity: Activity, scene: AdCreative): Result<AssetLoadResult> =
        adContextSource.load(activity, scene)

    fun release(scene: AdCreative) = adContextSource.evict(scene.uuid)

    fun filePathFor(app: AdPromotedApp): String? =
        app.iconUrl?.let { adContextSource.getImageAsset(it) }?.file?.absolutePath
}
