package ad.htmlscene

import android.app.Activity
import app.ads.AdViewMetrics
import app.lifecycle.CountdownTimer
import app.render.InteractionType
import app.render.SceneEvent
import app.render.SceneUiState
import app.render.Visibility
import ad.model.AdCreative
import ad.model.AdSessionResult
import ad.model.AssetLoadResult
import ad.model.sceneType
import errors.AdErrorType
import errors.AdException
import app.ads2.PrepareAssetsUseCase
import click.ClickPosition
import diagnostics.DiagnosticEventBuilder
import ad.model.ClickContext
import diagnostics.DiagnosticReporter
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.flow.MutableStateFlow
import assets.AssetState
import logging.Logger
import util.OnceRunner

/**
 * Delegate for managing the lifecycle and state of a fullscreen ad scene.
 *
 * This class is responsible for managing UI state, handling user interactions,
 * managing the display timer, and reporting ad progress and diagnostics.
 */
class FullscreenSceneDelegate(
    /**
     * The underlying ad creative associated with this scene.
     */
    override val scene: AdCreative,

    /**
     * Prepares the resources required to render and display the ad asset.
     */
    private val prepareAssetsUseCase: PrepareAssetsUseCase,

    /**
     * Reports diagnostic events such as shows, clicks, successes and failures.
     */
    private val diagnosticReporter: DiagnosticReporter,

    /**
     * Holds the current UI state of the scene.
     */
    private val sceneUiState: MutableStateFlow<SceneUiState>,

    /**
     * Tracks how the user interacted with the scene.
     */
    private val sceneCloseMetrics: AdViewMetrics,
) : Scene {

    /**
     * Starts NotReady. onAssetReady sets it to Ready and showError sets it to Failed. reportState
     * reports nothing while it is still NotReady.
     */
    private var state: AssetState = AssetState.NotReady

    /**
     * Countdown timer of the scene, ticking once per second.
     */
    override val timer: CountdownTimer = CountdownTimer(
        scene.config.closeConfig.delaySeconds * 1000L,
        1000
    )

    private var listener: SceneCallbacks? = null

    /**
     * One runner serves Shown, Displayed, Clicked and Destroyed, each under its own SceneEvent
     * key. isClickTracked reads the Clicked key.
     */
    private val oncePerEvent = OnceRunner()

    private val showEvent =
        DiagnosticEventBuilder.SceneShowEvent(scene)

    private val clickEvent =
        DiagnosticEventBuilder.SceneClickEvent(scene)

    /**
     * Set by a GoToStore click. While true, a back press finishes the scene instead of only hiding
     * the bubble. dismiss clears it.
     */
    private var goToStoreClicked = false

    /**
     * Null until onShow runs, so a click context built before the show carries a null shown time.
     */
    private var shownTimeMillis: Long? = null


    /**
     * Read once at construction, so later config changes do not affect main media clicks.
     */
    private val mainMediaClickable = scene.config.bubbleOverlayConfig.enabled

    /**
     * Returns true if this ad was clicked.
     */
    override val isClickTracked: Boolean
        get() = oncePerEvent.hasRun(SceneEvent.Clicked)


    /**
     * Returns assetState of the prepared asset for this scene.
     */
    override fun getState(): AssetState {
        return state
    }

    /**
     * Returns the session result collected by the close metrics.
     */
    override fun getSceneState(): AdSessionResult {
        return sceneCloseMetrics.toSessionResult()
    }

    /**
     * Prepares the scene assets required to show the ad.
     *
     * @param activity The hosting activity.
     */
    override suspend fun prepare(activity: Activity) {
        // Runs before loading, so the file path stays set even if loading fails.
        updateFilePath()
        loadAssets(activity)
    }

    /**
     * Handles clicks on different elements of the scene (content, button, etc.).
     *
     * @param element The clicked element type.
     * @param position The position of the click, if known.
     */
    override fun onClickElement(
        element: AdnClickElement,
        position: ClickPosition?,
        closeOnClick: Boolean
    ) {
        // A main media click with a position only shows the bubble and reports a non-tap click. It
        // skips the listener, the close metrics and the clicked marker.
        if (handleMainMediaClick(element, position)) return

        sceneCloseMetrics.onClick(element)
        notifyClick(element, position, closeOnClick)
        trackClicked()
        // Every click that reaches this point is reported as a scene tap.
        reportClick(element, isSceneTap = true)
        markGoToStoreClick(element)
    }

    /**
     * Handles a tap on the scene.
     */
    override fun onTap() {
        // A tap only marks the scene clicked. It reports no click and does not notify the
        // listener.
        trackClicked()
    }

    /**
     * Drops the listener and releases the prepared assets, once.
     */
    override fun destroy() {
        oncePerEvent.runOnce(SceneEvent.Destroyed) {
            listener = null
            prepareAssetsUseCase.release(scene)
        }
    }

    /**
     * Records a buffering position in the show diagnostics.
     */
    override fun addBufferingPosition(position: Double) {
        showEvent.addBufferingPosition(position)
    }

    /**
     * Notifies the delegate when assets are successfully downloaded and ready to render.
     *
     * @param asset The downloaded [AssetLoadResult] for the scene.
     */
    override suspend fun onAssetReady(asset: AssetLoadResult) {
        // The state is set before the UI update, so getState already reads Ready when the content
        // changes.
        state = AssetState.Ready
        sceneUiState.updateAsset(asset)
    }
    /**
     * Finishes the scene: records how it ended, reports the final asset state
     * and drops the listener.
     *
     * @param hasEnded Whether the scene ended on its own.
     */
    override fun onFinish(hasEnded: Boolean) {
        // hasEnded is passed as both the ended flag in the metrics and the auto-closed flag in
        // diagnostics.
        markEnded(hasEnded)
        // Runs before dismiss, so the final report uses the state the scene reached. NotReady
        // reports neither success nor failure.
        reportState()
        // Last step: the listener gets onSceneFinished and is then dropped, so later callbacks
        // reach no listener.
        dismiss()
    }

    /**
     * Hides the click bubble.
     */
    override fun hideBubble() {
        sceneUiState.setBubble(Visibility.Hidden)
    }

    /**
     * Reports a rendering error.
     *
     * @param error The error message.
     */
    override fun onError(error: String) {
        // Any rendering message becomes an AssetRenderingError and takes the same failure path as
        // a download error.
        val exception = AdException(
            AdErrorType.AssetRenderingError,
            error
        )
        showError(exception)
    }

    /**
     * Marks the scene visible again and records its first show: the show time, the start of the
     * close metrics and the show diagnostics.
     */
    override fun onShow() {
        sceneUiState.setVisibility(null)
        oncePerEvent.runOnce(
            SceneEvent.Shown,
            action = {
                shownTimeMillis = System.currentTimeMillis()
                sceneCloseMetrics.start()
                diagnosticReporter.start(showEvent)
            }
        )
    }

    /**
     * Moves the scene to the failed state, makes the close button fully opaque,
     * zeroes the timer and notifies the listener.
     *
     * @param error The [AdException] that occurred.
     */
    override fun showError(error: AdException) {
        state = AssetState.Failed(error)
        sceneUiState.setAlpha(1.0f)
        timer.reset(0L)
        listener?.onSceneError(scene, error)
    }

    /**
     * Finishes the scene if the store was opened, otherwise hides the bubble.
     */
    override fun onBackPressed() {
        // Runs on every back press, before the store check.
        sceneCloseMetrics.endIntervals()
        if (goToStoreClicked) {
            // A finish from a back press counts as not ended, so it is not marked as auto-closed.
            onFinish(hasEnded = false)
            return
        }
        hideBubble()
    }

    /**
     * The scene is out of sight: its autoplay video pauses until onShow.
     */
    override fun onStop() {
        sceneUiState.setVisibility(Visibility.Hidden)
        sceneCloseMetrics.beginHover()
    }

    /**
     * Sets the external UI listener that receives scene callbacks.
     */
    override fun setListener(listener: SceneCallbacks) {
        this.listener = listener
    }

    override fun markSkipped() {
        sceneCloseMetrics.skip()
    }

    /**
     * Notifies the listener, once, that the scene is displayed.
     */
    override fun onDisplayed() {
        oncePerEvent.runOnce(
            SceneEvent.Displayed,
            action = {
                listener?.onSceneDisplayed(scene)
            }
        )
    }

    /**
     * Takes the scene out of its loading state.
     */
    override fun clearLoading() {
        sceneUiState.setUiLoading(false)
    }

    /**
     * Records an interaction event in the close metrics.
     */
    override fun onEvent(type: InteractionType) {
        sceneCloseMetrics.onEvent(type)
    }

    /**
     * Notifies the listener that the scene closes.
     */
    override fun notifyClose() {
        listener?.destroy()
    }

    private fun handleMainMediaClick(
        element: AdnClickElement,
        position: ClickPosition?
    ): Boolean {
        // All three conditions must hold. A MainMedia click without a position falls through to
        // the full click handling.
        if (mainMediaClickable && element is AdnClickElement.MainMedia && position != null) {
            setBubbleState(position)
            reportClick(element, false)
            return true
        }
        return false
    }

    private fun markGoToStoreClick(element: AdnClickElement) {
        if (element is AdnClickElement.GoToStore) {
            goToStoreClicked = true
        }
    }

    private fun updateFilePath() {
        // Nothing is set when there is no promoted app or no file path for it.
        scene.promotedApp?.let { app ->
            prepareAssetsUseCase.filePathFor(app)?.let {
                sceneUiState.setFilePath(it)
            }
        }
    }

    private  fun notifyClick(
        element: AdnClickElement,
        position: ClickPosition?,
        closeOnClick: Boolean
    ) {
        val clickContext = ClickContext(
            impressionId = scene.id,
            metadata = scene.sceneType,
            element = element,
            position = position,
            shouldClose = closeOnClick,
            shownTime = shownTimeMillis
        )
        listener?.onSceneClick(scene, clickContext)
    }

    private fun reportClick(
        element: AdnClickElement,
        isSceneTap: Boolean
    ) {
        clickEvent.recordElementClick(element, isSceneTap)
        diagnosticReporter.report(clickEvent)
    }

    private fun setBubbleState(position: ClickPosition) {
        sceneUiState.setBubble(Visibility.Visible(position))
    }

    private fun markEnded(hasEnded: Boolean) {
        sceneCloseMetrics.markEnded(hasEnded)
        showEvent.setAutoClosed(hasEnded)
    }

    private fun reportState() {
        when (val assetState = state) {
            is AssetState.Failed -> diagnosticReporter.failure(
                builder = showEvent,
                error = assetState.exception
            )
            AssetState.Ready -> diagnosticReporter.success(showEvent)
            else -> Unit
        }
    }

    private fun dismiss() {
        // The listener is notified before it is cleared. Resetting the store flag makes a later
        // back press only hide the bubble.
        listener?.onSceneFinished(scene)
        goToStoreClicked = false
        listener = null
    }

    /**
     * Marks the scene as clicked, once, and makes the close button fully opaque.
     */
    private fun trackClicked() {
        // The alpha change happens only on the first click or tap. The same key also drives
        // isClickTracked.
        oncePerEvent.runOnce(
            event = SceneEvent.Clicked,
            action = {
                sceneUiState.setAlpha(1.0f)
            }
        )
    }

    suspend fun loadAssets(activity: Activity) {
        val result = prepareAssetsUseCase.prepare(activity, scene)

        // A failure is logged with its cause, but the AdException carries only AssetDownloadError.
        // getOrThrow is reached only on success.
        result.exceptionOrNull()?.let {
            Logger.error(
                "FullscreenSceneDelegate",
                it
            )
            showError(
                AdException(
                    AdErrorType.AssetDownloadError
                )
            )
        } ?: result.getOrThrow().let {
            onAssetReady(it)
        }
    }
}
