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
import app.render.InteractionType2
import render.SceneUiState
import ad.model.AdSessionResult

/**
 * Pure pass-through: every member forwards unchanged to the wrapped SceneController2, with no
 * loading state and no asset handling of its own.
 */
internal class SceneControllerDelegate(
    private val sceneController: SceneController2,
    private val sceneUiState: MutableStateFlow<SceneUiState>
) : SceneController2 {

    /**
     * This class never writes the flow, so its values come only from other holders of the same
     * MutableStateFlow.
     */
    val uiState: StateFlow<SceneUiState> = sceneUiState.asStateFlow()

    override val config: AdCreative
        get() = sceneController.config

    override val sceneState: CountdownTimer
        get() = sceneController.sceneState

    override val adState: AdSessionResult
        get() = sceneController.adState

    override val sceneAssets: AssetState
        get() = sceneController.sceneAssets

    override fun setType(type: InteractionType2) {
        sceneController.setType(type)
    }

    override suspend fun prepareAndLoad(activity: Activity) {
        // No loading flag is set here; any UI updates during loading must come from the wrapped
        // controller.
        sceneController.prepareAndLoad(activity)
    }

    override fun setMuted(isMuted: Boolean) {
        sceneController.setMuted(isMuted)
    }

    override fun setVolume(volume: Double) {
        sceneController.setVolume(volume)
    }

    override suspend fun loadAsset(asset: AssetLoadResult) {
        this.sceneController.loadAsset(asset)
    }

    override fun onError(error: String) {
        sceneController.onError(error)
    }

    override fun reportError(error: AdException) {
        sceneController.reportError(error)
    }

    override fun addListener(listener: SceneCallbacks) {
        sceneController.addListener(listener)
    }

    override fun onShow() {
        sceneController.onShow()
    }

    override fun onElementClick(
        element: AdnClickElement, position: ClickPosition?, isAutoClick: Boolean) {
        sceneController.onElementClick(element, position, isAutoClick)
    }

    override fun onDestroyView() {
        sceneController.onDestroyView()
    }

    override fun onHide() {
        sceneController.onHide()
    }

    override fun onPause() {
        sceneController.onPause()
    }

    override fun onResume() {
        sceneController.onResume()
    }

    override fun isVisible(): Boolean {
        return sceneController.isVisible()
    }

    override fun onAttach() {
        sceneController.onAttach()
    }

    override fun onDetach() {
        sceneController.onDetach()
    }

    override fun onStart() {
        sceneController.onStart()
    }

    override fun onStop() {
        sceneController.onStop()
    }

    /**
     * Holds no handle of its own, so destroy only forwards.
     */
    override fun destroy() {
        sceneController.destroy()
    }
}
