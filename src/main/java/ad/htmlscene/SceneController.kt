/*
 * Runs a fullscreen ad made of several scenes in order. start reports the diagnostic start and
 * opens FullscreenAdActivity with this controller. show runs once per Shown phase: it registers
 * the controller as each scene's listener, prepares every scene in its own coroutine and shows the
 * first. Scene callbacks then move the ad forward: a finished scene hands over to the next one,
 * either shown through viewState or skipped, until past the last scene dismiss runs once, reports
 * the outcome and emits Closed on events.
 */
package ad.htmlscene

import ad.model.Ad
import ad.model.AdCreative
import ad.model.AdEvent
import ad.model.ClickContext
import ad.model.ClickDestination
import ad.model.CloseOrigin
import android.app.Activity
import app.render.Phase
import app.render.SceneState
import app.render.Transition
import app.render.Transitions
import kotlinx.coroutines.flow.SharedFlow
import diagnostics.DiagnosticEventBuilder
import errors.AdErrorType
import errors.AdException
import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import navigation.ExternalLinkNavigator
import diagnostics.DiagnosticReporter
import assets.AssetState
import support.LaunchConfigFactory
import support.toQueryParameters
import domain.FullscreenTracker
import util.OnceRunner

class SceneController(
    private val ad: Ad,
    val sceneViewModels: List<Scene>,
    private val linkNavigator: ExternalLinkNavigator,
    private val diagnosticReporter: DiagnosticReporter,
    private val adTracker: FullscreenTracker,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : SceneCallbacks {
    /**
     * The same event object is started in start and closed in finishDismiss, so the close origin
     * set there belongs to this show's report.
     */
    private val adShowEvent = DiagnosticEventBuilder.AdShowEvent(ad)
    /**
     * Keyed by scene index, so a scene that fails twice is counted once; the entries are only read
     * when the ad is dismissed.
     */
    private val pendingErrors = hashMapOf<Int, AdException>()
    /**
     * show and dismiss each guard their work with a separate Phase key on this runner.
     */
    private val oncePerPhase = OnceRunner()

    /**
     * Built with no replay or buffer, so an event emitted while nobody collects is not kept for
     * later collectors.
     */
    private val eventChannel = MutableSharedFlow<AdEvent>()
    val events: SharedFlow<AdEvent> = eventChannel

    private val viewState = MutableStateFlow(SceneState())
    val viewStateFlow: StateFlow<SceneState> = viewState.asStateFlow()

    /**
     * Emitting in a new coroutine keeps scene callbacks from suspending while collectors handle
     * the event.
     */
    private fun dispatchAction(action: AdEvent): Job {
        return scope.launch {
            eventChannel.emit(action)
        }
    }

    private fun dispatchClick() = dispatchAction(AdEvent.Click)

    /**
     * runCatching keeps a failing destroy from stopping the switch to the next scene; with a
     * transition the old scene waits for it to end.
     */
    private fun destroyScene(
        sceneViewModel: Scene?,
        transition: Transition?,
    ) = runCatching {
        if (transition != null) sceneViewModel?.destroyAfterTransition()
        else sceneViewModel?.destroy()
    }

    override fun onSceneDisplayed(scene: AdCreative) {
        // Every displayed scene calls this; Impression is emitted only when trackImpression
        // returns true.
        if (adTracker.trackImpression(ad.impressionTrackers)) {
            dispatchAction(AdEvent.Impression)
        }
    }

    override fun onSceneClick(scene: AdCreative, clickData: ClickContext) {
        handleClick(scene.link, clickData)
        // Scenes after the clicked one are marked skipped; earlier ones are left as they are.
        markScenesSkippedAfter(scene.index)
    }

    override fun openPrivacyPolicy() {
        val url = "https://www.adnetwork.example/privacy"
        linkNavigator.open(url)
    }

    override fun onSceneFinished(scene: AdCreative) {
        trackInteraction(scene)

        // Past the last scene the ad closes. With 3 scenes, finishing index 2 looks up index 3,
        // finds null and dismisses with User origin.
        val nextScene = sceneViewModels.getOrNull(scene.index + 1) ?: run {
            dismiss(CloseOrigin.User)
            return
        }
        val currentScene = sceneViewModels.getOrNull(scene.index)
        val transition = Transitions.forScene(nextScene)
        // The next scene is handled before the current one is destroyed. If scene 1 of 0..2 is not
        // ready, finishing 0 skips 1, which recurses into finishing 1 and shows 2; only then is 0
        // destroyed.
        handleSceneAction(nextScene, transition)
        destroyScene(currentScene, transition)
    }

    override fun onSceneError(scene: AdCreative, exception: AdException) {
        // Errors are only recorded here; they decide success or failure when the ad is dismissed.
        pendingErrors[scene.index] = exception
    }

    fun show(activity: Activity) {
        oncePerPhase.runOnce(Phase.Shown) { showScenes(activity) }
    }

    override fun destroy() {
        // Destroys every scene, not only the one on screen.
        sceneViewModels.forEach(Scene::destroy)
    }

    fun dismissBySystem() = dismiss(CloseOrigin.System)

    /** A back press goes to the scene on top: the one laid over the active one, else the active one. */
    fun onBackPressed() {
        // If neither index is set or it is out of range, the press is ignored.
        viewState.value.let { it.overlayIndex ?: it.index }?.let(sceneViewModels::getOrNull)?.onBackPressed()
    }

    private fun dismiss(closeOrigin: CloseOrigin) {
        oncePerPhase.runOnce(Phase.Dismissed) { finishDismiss(closeOrigin) }
    }

    private fun handleClick(
        destination: ClickDestination.FullscreenDestination,
        context: ClickContext
    ) {
        // Order: the click is tracked, then the link is opened, then Click is emitted.
        trackClick(destination, context)
        openLink(destination)
        dispatchClick()
    }

    private fun markScenesSkippedAfter(index: Int) {
        sceneViewModels.forEachIndexed { i, scene ->
            if (i > index) scene.markSkipped()
        }
    }

    private fun showScenes(activity: Activity) {
        sceneViewModels.forEach { scene ->
            scene.setListener(this)
            // Scenes prepare concurrently, and the first scene's onShow does not wait for any
            // prepare to finish.
            scope.launch {
                scene.prepare(activity)
            }
        }
        sceneViewModels.firstOrNull()?.onShow()
    }

    private fun finishDismiss(origin: CloseOrigin) {
        adShowEvent.setCloseOrigin(origin)
        // Reported as a failure only when every scene has failed
        if (pendingErrors.size < ad.creatives.size) {
            diagnosticReporter.success(adShowEvent)
        } else {
            diagnosticReporter.failure(adShowEvent, AdException(AdErrorType.AdRenderingError))
        }

        // Closed is emitted only after the outcome has been reported.
        dispatchAction(AdEvent.Closed(origin))
    }

    fun start(activity: Activity) {
        diagnosticReporter.start(adShowEvent)
        scope.launch {
            FullscreenAdActivity.show(activity, this@SceneController, LaunchConfigFactory.create(activity, ad.meta.orientation))
        }
    }

    private fun openLink(destination: ClickDestination) {
        // A destination without a url opens nothing.
        destination.url?.let { url ->
            linkNavigator.open(url)
        }
    }

    private fun updateViewState(scene: Scene, transition: Transition?) {
        scene.onShow()
        val index = scene.scene.index

        // With a transition the new scene becomes the overlay and index keeps the scene below it;
        // without one, index is replaced and overlayIndex is left as it was.
        viewState.update { state ->
            if (transition != null) {
                state.copy(
                    overlayIndex = index,
                    transition = transition
                )
            } else {
                state.copy(index = index)
            }
        }
    }

    private fun skipScene(
        scene: Scene,
        state: AssetState,
    ) {
        scene.markSkipped()

        diagnosticReporter.report(
            DiagnosticEventBuilder
                .SceneSkippedEvent(scene.scene, state))
        // Finishing the skipped scene moves straight on to the one after it, or dismisses if it
        // was the last.
        onSceneFinished(scene.scene)
    }

    private fun handleSceneAction(scene: Scene, transition: Transition?) {
        val state = scene.getState()
        if (state == AssetState.Ready) {
            updateViewState(scene, transition)
        } else {
            skipScene(scene, state)
        }
    }

    private fun trackClick(dest: ClickDestination.FullscreenDestination, ctx: ClickContext) =
        adTracker.onClick(dest, ctx)

    private fun trackInteraction(scene: AdCreative) {
        // Nothing is tracked when the ad has no scene trackers or the scene or its state is
        // missing.
        sceneViewModels.getOrNull(scene.index)?.getSceneState()
            ?.takeIf { ad.sceneTrackers.isNotEmpty() }
            ?.toQueryParameters()
            ?.let { query -> adTracker.trackEvent(ad.sceneTrackers, query) }
    }

}
