package ad.htmlscene

import android.app.Activity
import click.ClickPosition
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.lifecycle.CountdownTimer
import logging.Logger
import ad.model.AdCreative
import ad.model.AssetLoadResult
import assets.AssetState
import mraid.AdController
import app.render.InteractionType
import app.render.SceneUiState
import ad.model.AdSessionResult
import app.ads2.PrepareAssetsUseCase

/**
 * Wraps another Scene and forwards to it. prepare, onAssetReady and destroy add
 * their own steps: they drive the loading flag in the shared sceneUiState, record the asset in
 * that state, and keep the AdController used for loading.
 */
internal class FullscreenHtmlSceneController(
    private val htmlScene: AdCreative.HtmlCreative,
    private val prepareAssetsUseCase: PrepareAssetsUseCase,
    private val sceneController: Scene,
    private val sceneUiState: MutableStateFlow<SceneUiState>
    ) : Scene {

    /**
     * Read-only view of the same flow that updateUi and onAssetReady write to.
     */
    val uiState: StateFlow<SceneUiState> = sceneUiState.asStateFlow()
    private var sceneHandle: AdController? = null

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

    override suspend fun prepare(activity: Activity) {

        // 1 Show the loading state
        updateUi(loading = true)

        // 2 Prepare the scene assets
        val assetState = prepareAssetsUseCase.prepare(activity, htmlScene)
        // A failed preparation is reported as AssetDownloadError, and reportError also clears the
        // loading flag.
        if (assetState.isFailure) {
            reportError(AdException(AdErrorType.AssetDownloadError))
            return
        }
        val resource = assetState.getOrNull() as? AssetLoadResult.Loaded
            ?: return

        // 3 Load the HTML asset into the scene
        val loadResult = loadScene(activity, resource)

        // 4 Check result and update the scene
        if (loadResult.isSuccess)
            onAssetReady(resource)
        else
            reportError(AdException(AdErrorType.AssetPreloadError))
    }

    private suspend fun loadScene(
        activity: Activity,
        source: AssetLoadResult.Loaded
    ): Result<Unit> {
        val controller = source.controller
        // Kept before loading starts so destroy() reaches the AdController even when the load
        // fails.
        sceneHandle = controller
        // A source that is already ready is not loaded again and counts as a success.
        val loadResult = if (source.isReady) {
            // No op when source is ready.
            Result.success(Unit)
        } else when(source) {
            is AssetLoadResult.Loaded.LoadedCached -> {
                controller.loadFile(activity, source.source.path)
            }
            is AssetLoadResult.Loaded.LoadedRemote -> {
                controller.loadAd(activity, source.url)
            }
        }
        loadResult.onSuccess { controller.makeVisible() }
        return loadResult
    }

    override fun onFinish(hasEnded: Boolean) {
        sceneController.onFinish(hasEnded)
    }

    override fun addBufferingPosition(position: Double) {
        sceneController.addBufferingPosition(position)
    }

    /**
     * The asset must be an AssetLoadResult.Loaded; any other subtype makes the cast below throw.
     */
    override suspend fun onAssetReady(asset: AssetLoadResult) {
        this.sceneController.onAssetReady(asset)
        sceneUiState.updateHtmlController(asset as AssetLoadResult.Loaded)
        updateUi(loading = false)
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

    private suspend fun reportError(error: AdException) {
        Logger.error(TAG, error)
        showError(error)
        updateUi(loading = false)
    }

    private suspend fun updateUi(
        loading: Boolean
    ) {
        // With the config disabled, the loading flag is never touched and no delay happens.
        if (!htmlScene.config.loadingCardEnabled)
            return
        // Setting the flag is immediate, but clearing it waits a fixed 600 ms. That suspends the
        // caller, so prepare, onAssetReady and reportError return at least 600 ms later.
        if (!loading) {
            val showLoadingDuration = 600L
            delay(showLoadingDuration)
        }
        // update copies the current state atomically, so fields other than isLoading are kept.
        sceneUiState.update { it.copy(
            isLoading = loading
        ) }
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

    override fun destroy() {
        // The load handle is destroyed before the wrapped controller and then cleared, so a second
        // destroy() skips it.
        sceneHandle?.destroy()
        sceneHandle = null
        sceneController.destroy()
    }

    companion object {
        const val TAG = "FullscreenHtmlSceneViewModel"
    }
}
