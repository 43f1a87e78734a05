/*
 * Adapts a loaded ad entity to the renderer interface. Text, icon and aspect ratio are read from
 * the entity, and the main media is drawn by the optional media view model, either as a lazily
 * built ComposeView or as a composable. Every non-privacy click goes through handleClick, which
 * tracks, reports diagnostics, emits a Clicked event and then navigates. Events are emitted on the
 * given scope, which defaults to the Main dispatcher.
 */
package nativead

import diagnostics.DiagnosticEventBuilder
import android.app.Activity
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import browser.InAppBrowserFactory
import core.AdLifecycle
import diagnostics.DiagnosticReporter
import io.adn.sdk.publisher.AdnClickElement
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.AdnNativeMediaOptions
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import mapping.toClickContext
import ad.model.Asset
import ad.model.NativeAdEvent
import ad.model.ClickDestination
import ad.model.NativeAdEntity
import ad.model.Resource
import navigation.ExternalLinkNavigator
import domain.ImpressionTracker
import nativead.compose.NativeAdMediaContent
import util.parseUrl
import util.randomUuid
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Renderer backed by a loaded ad entity. It routes element clicks to tracking and navigation, and
 * publishes impressions and clicks on events.
 */
class NativeAdViewModel(
    private val activity: Activity,
    private val ad: NativeAdEntity,
    private val mediaViewModel: BaseNativeAdViewModel?,
    private val adTracker: ImpressionTracker,
    private val externalLinkNavigator: ExternalLinkNavigator,
    private val browserLauncher: AdnInAppBrowserLauncher?,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(kotlinx.coroutines.Dispatchers.Main),
) : AdLifecycle, AdnNativeAdRenderer, MediaEventListener {

    /**
     * Guards only the ready-for-interaction report, so repeated binds report once.
     */
    private var readyForInteractionReported = false

    /**
     * Incremented after each navigation in openLink and passed to the in-app browser factory, so
     * the first browser opened receives 0.
     */
    private var clickCount: Int = 0

    private val clickEvent = DiagnosticEventBuilder.AdClickEvent(ad)
    private val readyForInteractionEvent = DiagnosticEventBuilder.AdReadyForInteractionEvent(ad)
    private val destroyEvent = DiagnosticEventBuilder.AdDestroyedEvent(ad)

    /**
     * Has no replay and no extra buffer, so events emitted while nothing collects are not kept for
     * later collectors.
     */
    private val eventFlow = MutableSharedFlow<NativeAdEvent>()
    val events: SharedFlow<NativeAdEvent> = eventFlow

    override val uuid = randomUuid()
    override val title = ad.title?.text
    /**
     * A non-null resource path is wrapped as a file Uri, so the icon is read as a local file.
     */
    override val iconUri = ad.icon?.resource?.path?.let { Uri.fromFile(File(it)) }
    override val body = ad.body?.value
    override val callToAction = ad.cta?.value
    override val advertiser = ad.sponsored?.value
    override val aspectRatio = ad.mainMedia?.aspectRatio ?: 0f

    /**
     * Lazy, so listener registration and the ComposeView are created on first access. It is null
     * when there is no media view model.
     */
    override val mainMediaView: View? by lazy {
        mediaViewModel?.let { viewModel ->
            viewModel.setMediaListener(this)
            ComposeView(activity).apply {
                setContent {
                    NativeAdMediaContent(viewModel) { handleClick(AdnClickElement.MainMedia) }
                }
            }
        }
    }

    /**
     * Created only when the ad has a privacy icon, which it shows; its clicks skip click tracking.
     */
    override val privacyView: View? = ad.privacyIcon?.let { icon ->
        ImageView(activity).apply {
            // createFromPath returns null for a file it cannot decode, which leaves the view empty
            // but still clickable.
            setImageDrawable(Drawable.createFromPath(icon.resource.path))
            setOnClickListener {
                openPrivacyPolicy()
            }
        }
    }

    override fun customData(id: Int): String? {
        // Only the first asset with a matching id is used. Visual assets and unknown ids give
        // null.
        val asset = ad.assets.filterIsInstance<Asset>().find { it.id == id }
        return when (asset) {
            is Asset.TitleAsset -> asset.text
            is Asset.DataAsset -> asset.value
            else -> null
        }
    }

    /**
     * Only cached files yield a Uri; streamed resources give null.
     */
    override fun customMedia(id: Int): Uri? {
        val visualAsset = ad.assets.filterIsInstance<Asset.VisualAsset>().find { it.id == id }
        val resource = visualAsset?.resource
        return when (resource) {
            is Resource.CachedFile -> Uri.fromFile(File(resource.path))
            else -> null
        }
    }

    override fun mainMediaComposable(
        options: AdnNativeMediaOptions,
        onClicked: () -> Unit
    ): @Composable () -> Unit = {
        mediaViewModel?.let { viewModel ->
            viewModel.setMediaListener(this)
            // The options are pushed each time this composable runs, before the media content
            // draws.
            viewModel.setMediaOptions(options)
            NativeAdMediaContent(viewModel, onClicked)
        }
    }

    fun bindInteractionHandler(interactionHandler: AdnNativeInteractionHandler) {
        with (interactionHandler) {
            onAdElementClick = { element: AdnClickElement -> handleClick(element) }
            // Mute and player-release callbacks are wired only for video media.
            if (mediaViewModel is VideoMediaViewModel) {
                onMuteToggle = { mute: Boolean -> mediaViewModel.setMuted(mute) }
                onReleaseMediaPlayer = { mediaViewModel.releasePlayer() }
            }
        }
        // Binding reports the ad ready for interaction, not the tracker impression.
        reportReadyForInteractionOnce()
    }

    override fun onAdShown() {
        // A false result from trackImpression emits no Impression event.
        if (adTracker.trackImpression(ad.impressionTrackers)) emitAction(NativeAdEvent.Impression)
    }

    private fun handleClick(element: AdnClickElement) {
        // Privacy clicks skip click tracking, the Clicked event and link navigation.
        if (element is AdnClickElement.Privacy) {
            openPrivacyPolicy()
            return
        }

        trackClick(element)

        // The media view model hears of a main media click only after tracking and navigation have
        // run.
        if(element is AdnClickElement.MainMedia) {
            mediaViewModel?.onMediaClicked()
        }
    }

    /**
     * runCatching swallows an exception from either step, so a throw in mediaViewModel.destroy
     * also skips the destroy report. The result is always Unit.
     */
    override fun destroy() = runCatching {
        mediaViewModel?.destroy()
        diagnosticReporter.report(destroyEvent)
    }.getOrDefault(Unit)

    private fun reportReadyForInteractionOnce() {
        if (readyForInteractionReported) return
        readyForInteractionReported = true
        diagnosticReporter.report(readyForInteractionEvent)
    }

    private fun createInAppBrowser(
        clickUrl: String,
        clickTrackers: List<String>,
    ): AdnInAppBrowser = InAppBrowserFactory().create(
        activity,
        clickCount,
        clickUrl,
        clickTrackers,
        adTracker,
        externalLinkNavigator,
    )

    /**
     * Launched on the scope because emit suspends and the callers are not coroutines.
     */
    private fun emitAction(action: NativeAdEvent): Job = scope.launch {
        eventFlow.emit(action)
    }

    private fun openLink(dest: ClickDestination.NativeDestination) {
        // A destination without a url returns here, so clickCount stays unchanged.
        val clickUrl = dest.url ?: return
        val clickHandling = parseUrl(clickUrl)
        val browserLauncher = browserLauncher
        // Without a launcher, every url goes to externalLinkNavigator.open, whatever the deeplink,
        // external or in-app flags say.
        if (browserLauncher == null) {
            externalLinkNavigator.open(clickUrl)
        } else {
            // Checks run in order: an internal deeplink wins over an external url, which wins over
            // the in-app browser flag. Anything else opens through the navigator.
            when {
                browserLauncher.isInternalDeeplink(clickUrl) ->
                    browserLauncher.openInternalDeeplink(clickUrl)
                clickHandling.isExternal ->
                    externalLinkNavigator.openExternally(clickUrl)
                dest.shouldOpenInAppBrowser ->
                    browserLauncher.open(
                        createInAppBrowser(
                            clickUrl = clickUrl,
                            clickTrackers = dest.postClickTrackers
                        )
                    )
                else ->
                    externalLinkNavigator.open(clickUrl)
            }
        }
        clickCount++
    }

    private fun trackClick(element: AdnClickElement) {
        val clickContext = element.toClickContext(
            isAutomatic = false,
            allowPressTracking = !ad.link.shouldOpenInAppBrowser,
        )
        // Tracking, the event and the report all run before openLink, so they still happen when
        // the link has no url.
        adTracker.trackClick(ad.link, clickContext)
        emitAction(NativeAdEvent.Clicked)
        // The same event object is reused for every click and reported again each time.
        clickEvent.recordElementClick(element)
        diagnosticReporter.report(clickEvent)
        openLink(ad.link)
    }

    private fun openPrivacyPolicy(): Boolean {
        return externalLinkNavigator.open("https://www.publisher.example/privacy")
    }
}
