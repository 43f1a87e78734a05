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
import app.render.InteractionType2
import render.SceneUiState
import ad.model.AdSessionResult
import app.ads2.PrepareAssetsUseCase

/**
 * Wraps another SceneController2 and forwards to it. prepareAndLoad, loadAsset and destroy add
 * their own steps: they drive the loading flag in the shared sceneUiState, record the asset in
 * that state, and keep the AdController used for loading.
 */
internal class FullscreenHtmlSceneController(
    private val htmlScene: AdCreative.HtmlCreative,
    private val prepareAssetsUseCase: PrepareAssetsUseCase,
    private val sceneController: SceneController2,
    private val sceneUiState: MutableStateFlow<SceneUiState>
    ) : SceneController2 {

    /**
     * Read-only view of the same flow that updateUi and loadAsset write to.
     */
    val uiState: StateFlow<SceneUiState> = sceneUiState.asStateFlow()
    private var sceneHandle: AdController? = null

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

        // 1 Show the loading state
        updateUi(loading = true)

        // 2 Prepare the scene assets
        val assetState = prepareAssetsUseCase.prepare(activity, htmlScene)
        // A failed preparation is reported as AssetDownloadError, and showError also clears the
        // loading flag.
        if (assetState.isFailure) {
            showError(AdException(AdErrorType.AssetDownloadError))
            return
        }
        val resource = assetState.getOrNull() as? AssetLoadResult.Loaded
            ?: return

        // 3 Load the HTML asset into the scene
        val loadResult = loadScene(activity, resource)

        // 4 Check result and update the scene
        if (loadResult.isSuccess)
            loadAsset(resource)
        else
            showError(AdException(AdErrorType.AssetPreloadError))
    }

    private suspend fun loadScene(
        activity: Activity,
        source: AssetLoadResult.Loaded
    ): Result<Unit> {
        val sceneController = source.adController
        // Kept before loading starts so destroy() reaches the AdController even when the load
        // fails.
        sceneHandle = sceneController
        // A source that is already ready is not loaded again and counts as a success.
        val loadResult = if (source.isReady) {
            // No op when source is ready.
            Result.success(Unit)
        } else when(source) {
            is AssetLoadResult.Loaded.LoadedCached -> {
                sceneController.loadFromCache(activity, source.source.path)
            }
            is AssetLoadResult.Loaded.LoadedRemote -> {
                sceneController.loadFromUrl(activity, source.url)
            }
        }
        loadResult.onSuccess { sceneController.release() }
        return loadResult
    }

    override fun setMuted(isMuted: Boolean) {
        sceneController.setMuted(isMuted)
    }

    override fun setVolume(volume: Double) {
        sceneController.setVolume(volume)
    }

    /**
     * The asset must be an AssetLoadResult.Loaded; any other subtype makes the cast below throw.
     */
    override suspend fun loadAsset(asset: AssetLoadResult) {
        this.sceneController.loadAsset(asset)
        SceneUiStateUpdates.updateAssetAsset(
            sceneUiState = sceneUiState,
            sceneAsset = asset as AssetLoadResult.Loaded)
        updateUi(loading = false)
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

    private suspend fun showError(error: AdException) {
        Logger.error(TAG, error)
        reportError(error)
        updateUi(loading = false)
    }

    private suspend fun updateUi(
        loading: Boolean
    ) {
        // With the config disabled, the loading flag is never touched and no delay happens.
        if (!htmlScene.config.loadingCardEnabled)
            return
        // Setting the flag is immediate, but clearing it waits a fixed 600 ms. That suspends the
        // caller, so prepareAndLoad, loadAsset and showError return at least 600 ms later.
        if (!loading) {
            val showLoadingDuration = 600L
            delay(showLoadingDuration)
        }
        // update copies the current state atomically, so fields other than isUiLoading are kept.
        sceneUiState.update { it.copy(
            isUiLoading = loading
        ) }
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
