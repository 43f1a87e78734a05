package app.ads2

import ad.model.AdCreative
import ad.model.AdPromotedApp
import ad.model.AssetLoadResult
import android.app.Activity

/**
 * Gets a scene's asset ready to show, and frees it when the scene is gone.
 */
interface PrepareAssetsUseCase {
    suspend fun run(activity: Activity, creative: AdCreative): Result<AssetLoadResult>
    fun release(creative: AdCreative)

    /** The local file of the promoted app's icon, once fetched. */
    fun filePathFor(app: AdPromotedApp): String?
}
