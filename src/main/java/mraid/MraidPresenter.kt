/*
 * Runs one MRAID ad on a WebView. Loading builds a fresh root layout and web view, attaches them
 * to the activity's content view, and sets the HTML. A successful load then sets up the bridge,
 * waits briefly, and ends with the root hidden and removed from the content view again. The host
 * places the root through view, then calls show() or makeVisible(), which do nothing unless the
 * load succeeded. Events from the bridge are turned into AdEvent values: clicks are checked
 * against recent touches and the click policy before they are emitted.
 */
package mraid

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ad.model.RedirectionStrategy
import app.render.InteractionType
import click.ClickPosition
import io.adn.sdk.publisher.AdnClickElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.File
import ui.addViewSafely
import ui.removeViewSafely
import ui.findContentView

/**
 * Orchestrates an MRAID ad: hosts the WebView, coordinates the bridge and
 * translates MRAID events into [AdEvent] commands.
 */
class MraidPresenter(
    private val placementType: PlacementType,
    private val mraidBridge: MraidBridge = MraidBridgeController(),
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : AdController {

    /**
     * Replaced on every load by attach; this is what view returns to the host.
     */
    private var rootLayout: FrameLayout? = null
    private var containerView: ViewGroup? = null
    private var mraidWebView: MraidWebView? = null

    private var clickPolicy: RedirectionStrategy? = null
    /**
     * Written by the onClick touch handler and read by isClicked, which decides whether a bridge
     * click counts as a user click.
     */
    private var lastClickTimestamp: Long? = null
    private var clickPosition: ClickPosition? = null

    /**
     * Acts as a gate: finishLoad only proceeds while Loading, and show and makeVisible only
     * proceed while Loaded.
     */
    private var state: AdState = AdState.Idle
    private var metrics: MraidLayoutMetrics = MraidLayoutMetrics()
    private var displayState: DisplayState = DisplayState.Loading

    /**
     * A MutableSharedFlow with no replay, so any event emitted while nobody collects event is
     * lost.
     */
    private val eventFlow = MutableSharedFlow<AdEvent>()
    override val event: Flow<AdEvent> = eventFlow

    override val view: FrameLayout?
        get() = rootLayout

    override suspend fun loadAd(activity: Activity, html: String): Result<Unit> {
        // The whole load runs on Main because it creates and attaches views.
        return withContext(Dispatchers.Main) {
            beginLoad()
            attach(activity)
            // attach has just set mraidWebView, so checkNotNull passes here; any exception from
            // setHtml ends up in result rather than being thrown.
            val result = runCatching { checkNotNull(mraidWebView).setHtml(html) }
            finishLoad(result)
            result
        }
    }

    override suspend fun loadFile(activity: Activity, path: String): Result<Unit> {
        // The file is read on IO, and a read failure returns at once, before any view is created.
        val raw = runCatching {
            withContext(Dispatchers.IO) { File(path).readText() }
        }.getOrElse { throwable ->
            return Result.failure(throwable)
        }
        // Puts a mraid.js script tag in front of the file contents so the page loads the MRAID
        // script.
        val html = "<script src=\"mraid.js\"></script>" + raw

        return loadAd(activity = activity, html = html)
    }

    override fun show() {
        if (state != AdState.Loaded) return

        // Moving to Shown makes a second call do nothing, so handlers and the bridge collector are
        // registered only once.
        state = AdState.Shown
        registerTouchHandlers()
        listenToEvent()
        emitCommand(AdEvent.Displayed)
    }

    override fun makeVisible() {
        if (state != AdState.Loaded) return
        display(true)
    }

    override fun setClickPolicy(clickPolicy: RedirectionStrategy) {
        this.clickPolicy = clickPolicy
    }

    override fun setMetrics(metrics: MraidLayoutMetrics) {
        // Uses data class equality, so the bridge only hears about metrics that actually changed.
        if (this.metrics == metrics) return
        this.metrics = metrics
        mraidBridge.setMetrics(metrics)
    }

    override fun setViewable(viewable: Boolean) {
        mraidBridge.setViewable(viewable)
    }

    /**
     * All failures are swallowed. Once the scope is cancelled, later emitCommand calls and
     * handleClick delays will not run.
     */
    override fun destroy() = runCatching {
        scope.cancel()
        mraidWebView?.destroy()
        mraidWebView = null
        mraidBridge.destroy()
    }.fold(onSuccess = {}, onFailure = {})

    private fun beginLoad() {
        state = AdState.Loading
        displayState = DisplayState.Loading
    }

    private suspend fun finishLoad(result: Result<Unit>) {
        if (state != AdState.Loading) return
        // Example: on success the bridge is readied as viewable, then after 200 ms it is told the
        // ad is not viewable. On failure the state returns to Idle with no bridge setup.
        state = if (result.isSuccess) AdState.Loaded else AdState.Idle

        if (result.isSuccess) {
            initCommunication()
            delay(PRE_SHOW_DELAY_MS)
            mraidBridge.setViewable(false)
        }

        // This runs for both success and failure, leaving the root invisible and out of the
        // content view until the host places it.
        display(false)
        detach()
    }

    private fun attach(activity: Activity) {
        val rootLayout = FrameLayout(activity)
        val webView = MraidWebView(activity)
        // The old web view is kept so it can be destroyed only after the new one is registered
        // with the bridge.
        val earlierWebView = mraidWebView
        mraidWebView = webView
        mraidBridge.setView(webView)

        addViewSafely(rootLayout, webView)
        // Clears the root left by an earlier load and destroys its web view; the new root replaces
        // it.
        this.rootLayout?.removeAllViews()
        earlierWebView?.destroy()

        this.rootLayout = rootLayout
        // Index 0 places the root beneath the existing content. The metrics are rebuilt from that
        // parent, and they are left unchanged if there is no content view.
        containerView = activity.findContentView()?.also { parent ->
            parent.addView(rootLayout, 0)
            metrics = createLayoutMetrics(parent)
        }
    }

    private fun detach() {
        removeViewSafely(containerView, rootLayout)
    }

    private fun initCommunication() {
        mraidBridge.setSupports(false, false, false, false, false)
        mraidBridge.setPlacementType(placementType)
        mraidBridge.setMetrics(metrics)

        // The order matters: the state and viewability are set before notifyReady, so they are
        // already in place when ready is announced.
        changeDisplayState(DisplayState.Default)
        mraidBridge.setViewable(true)
        mraidBridge.notifyReady()
    }

    private fun changeDisplayState(displayState: DisplayState) {
        this.displayState = displayState
        mraidBridge.setState(displayState)
    }

    private fun registerTouchHandlers() {
        val webView = mraidWebView ?: return

        webView.attachTouchHandlers(
            onTouch = { emitCommand(AdEvent.UserInteraction(InteractionType.TapEvent)) },
            onClick = {
                lastClickTimestamp = System.currentTimeMillis()
                clickPosition = it
            },
            onSwipe = { emitCommand(AdEvent.UserInteraction(InteractionType.HoldEvent(it))) },
        )
    }

    private fun display(visible: Boolean) {
        rootLayout?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        mraidWebView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setUserClicked(clicked: Boolean) {
        mraidBridge.setUserClicked(clicked)
    }

    private fun emitCommand(event: AdEvent) {
        // Each event is launched on scope, so callers that are not suspending can still emit.
        scope.launch {
            eventFlow.emit(event)
        }
    }

    private fun listenToEvent() {
        val bridgeFlow = mraidBridge.getEventFlow() ?: return

        bridgeFlow
            .onEach { handleEvent(it) }
            .launchIn(scope)
    }

    /**
     * Any event that is neither Click nor Close is handled as an error.
     */
    private fun handleEvent(event: MraidEvent) = when (event) {
        is MraidEvent.Click -> handleClick(event)
        is MraidEvent.Close -> handleClose(event)
        else -> handleError(event)
    }

    private fun handleClose(event: MraidEvent.Close) {
        if (event.origin == NavigationOrigin.MRAID) {
            changeDisplayState(DisplayState.Hidden)
        }
        emitCommand(AdEvent.Dismiss)
    }

    private fun handleClick(event: MraidEvent.Click) {
        scope.launch {
            // Waits 200 ms so an onClick touch arriving around the bridge click can set the
            // timestamp. Example: touch at 0 ms, bridge click at 50 ms, check at 250 ms gives 250
            // < 500, so the click counts as a user click.
            delay(DEBOUNCE_CLICK_DELAY_MS)
            val isClicked = isClicked()

            if (shouldPropagate(event.clickElement, isClicked)) {
                emitCommand(
                    AdEvent.ClickThrough(
                        hasUserClicked = isClicked,
                        clickElement = event.clickElement,
                        clickPosition = clickPosition,
                    )
                )
            }
        }
    }

    private fun isClicked(): Boolean {
        // If no touch has been seen yet, the click is never treated as a user click.
        val last = lastClickTimestamp ?: return false

        return System.currentTimeMillis() - last < CLICK_TIME_DELTA_MS
    }

    private fun shouldPropagate(elementType: AdnClickElement, isClicked: Boolean): Boolean {
        // A Cta click always propagates. For other elements, DisableAll blocks, OnlyClick needs a
        // recent touch, and a null or any other policy lets the click through.
        return when (elementType) {
            is AdnClickElement.Cta -> true
            else -> when (clickPolicy) {
                RedirectionStrategy.DisableAll -> false
                RedirectionStrategy.OnlyClick -> isClicked
                else -> true
            }
        }
    }

    private fun handleError(event: MraidEvent) {
        // Only events with MRAID origin get an error reported back; other unhandled events are
        // ignored.
        if (event.origin == NavigationOrigin.MRAID) {
            mraidBridge.notifyError(
                event.message,
                NOT_IMPLEMENTED_ERROR,
            )
        }
    }

    private enum class AdState { Idle, Loading, Loaded, Shown }

    private companion object {
        /**
         * This window is measured from the touch to the check, which itself runs after
         * DEBOUNCE_CLICK_DELAY_MS.
         */
        const val CLICK_TIME_DELTA_MS = 500L
        const val PRE_SHOW_DELAY_MS = 200L
        const val DEBOUNCE_CLICK_DELAY_MS = 200L
        const val NOT_IMPLEMENTED_ERROR = "Not implemented yet"
    }
}
