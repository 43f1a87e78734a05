package ad.htmlscene

import ad.model.AdCreative
import ad.model.AdSessionResult
import ad.model.AssetLoadResult
import ad.model.ClickContext
import android.app.Activity
import app.lifecycle.CountdownTimer
import app.render.InteractionType
import assets.AssetState
import click.ClickPosition
import errors.AdException
import io.adn.sdk.publisher.AdnClickElement

/**
 * One scene of a fullscreen ad, as the SceneController and the scene screens drive it.
 */
interface Scene {
    val scene: AdCreative
    val timer: CountdownTimer
    val isClickTracked: Boolean

    fun getState(): AssetState
    fun getSceneState(): AdSessionResult
    suspend fun prepare(activity: Activity)
    suspend fun onAssetReady(asset: AssetLoadResult)
    fun setListener(listener: SceneCallbacks)
    fun onShow()
    fun onDisplayed()
    fun onClickElement(element: AdnClickElement, position: ClickPosition?, closeOnClick: Boolean)
    fun onTap()
    fun onEvent(type: InteractionType)
    fun addBufferingPosition(position: Double)
    fun hideBubble()
    fun clearLoading()
    fun onError(error: String)
    fun showError(error: AdException)
    fun onBackPressed()
    fun markSkipped()
    fun onStop()
    fun onFinish(hasEnded: Boolean)
    fun notifyClose()
    fun destroy()

    /**
     * A scene that another one was laid over stays on screen beneath it, so it is kept until the
     * whole ad is destroyed.
     */
    fun destroyAfterTransition() {}
}

/**
 * What a scene reports to the SceneController.
 */
interface SceneCallbacks {
    fun onSceneDisplayed(scene: AdCreative)
    fun onSceneClick(scene: AdCreative, clickData: ClickContext)
    fun openPrivacyPolicy()
    fun onSceneFinished(scene: AdCreative)
    fun onSceneError(scene: AdCreative, exception: AdException)
    fun destroy()
}
