/*
 * Exposes the same Scene interface as FullscreenHtmlSceneController in this package, but its
 * prepare, onAssetReady and destroy add no steps of their own. It never writes to the shared
 * SceneUiState flow.
 */
package ad.htmlscene

import android.app.Activity
import click.ClickPosition
import errors.AdException
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.lifecycle.CountdownTimer
import ad.model.AdCreative
import ad.model.AssetLoadResult
import assets.AssetState
import app.render.InteractionType
import app.render.SceneUiState
import ad.model.AdSessionResult

/**
 * Pure pass-through: every member forwards unchanged to the wrapped Scene, with no
 * loading state and no asset handling of its own.
 */
internal class SceneControllerDelegate(
    private val sceneController: Scene,
    private val sceneUiState: MutableStateFlow<SceneUiState>
) : Scene {

    /**
     * This flow only shows updates made by other holders of the same MutableStateFlow, because
     * nothing in this class calls update on sceneUiState.
     */
    val uiState: StateFlow<SceneUiState> = sceneUiState.asStateFlow()

    override val scene: AdCreative
        get() = sceneController.scene

    override val timer: CountdownTimer
        get() = sceneController.timer

    override val isClickTracked: Boolean
        get() = sceneController.isClickTracked

    override fun getSceneState(): AdSessionResult = sceneController.getSceneState()

    override fun getState(): AssetState = sceneController.getState()

    override fun onEvent(type: InteractionType) {
        sceneController.onEvent(type)
    }

    /**
     * No assets are prepared here and isLoading is never set. Any asset loading and error
     * reporting happens inside the wrapped scene's prepare.
     */
    override suspend fun prepare(activity: Activity) {
        sceneController.prepare(activity)
    }

    override fun onFinish(hasEnded: Boolean) {
        sceneController.onFinish(hasEnded)
    }

    override fun addBufferingPosition(position: Double) {
        sceneController.addBufferingPosition(position)
    }

    /**
     * The asset is not recorded in sceneUiState and no 600 ms delay applies, so this returns as
     * soon as the wrapped scene's onAssetReady does.
     */
    override suspend fun onAssetReady(asset: AssetLoadResult) {
        this.sceneController.onAssetReady(asset)
    }

    override fun onError(error: String) {
        sceneController.onError(error)
    }

    override fun showError(error: AdException) {
        sceneController.showError(error)
    }

    override fun setListener(listener: SceneCallbacks) {
        sceneController.setListener(listener)
    }

    override fun onShow() {
        sceneController.onShow()
    }

    override fun onClickElement(
        element: AdnClickElement, position: ClickPosition?, closeOnClick: Boolean) {
        sceneController.onClickElement(element, position, closeOnClick)
    }

    override fun onTap() {
        sceneController.onTap()
    }

    override fun hideBubble() {
        sceneController.hideBubble()
    }

    override fun markSkipped() {
        sceneController.markSkipped()
    }

    override fun onDisplayed() {
        sceneController.onDisplayed()
    }

    override fun clearLoading() {
        sceneController.clearLoading()
    }

    override fun onBackPressed() {
        sceneController.onBackPressed()
    }

    override fun notifyClose() {
        sceneController.notifyClose()
    }

    override fun onStop() {
        sceneController.onStop()
    }

    /**
     * No AdController is kept here, so the wrapped scene's destroy is the only cleanup.
     */
    override fun destroy() {
        sceneController.destroy()
    }
}
