/*
 * Models per-format ad settings: every format must supply the same six shared settings (close
 * button, privacy, store, call to action, bubble overlay, display mode). Image, video and HTML
 * variants each add a redirection strategy. Video also adds mute, progress and auto-close
 * settings, and HTML adds a loading strategy and a loading-card flag.
 */
package ad.model

/**
 * Sealed, so a when over ImageAdConfig, VideoAdConfig and HtmlAdConfig needs no else branch.
 */
sealed interface AdConfig {
    val closeConfig: CloseButtonConfig
    val storeConfig: AdStoreConfig
    val privacyConfig: AdPrivacyConfig
    val ctaConfig: AdCtaConfig
    val bubbleOverlayConfig: BubbleOverlayConfig
    val displayMode: DisplayMode

    data class ImageAdConfig(
        override val closeConfig: CloseButtonConfig,
        override val privacyConfig: AdPrivacyConfig,
        override val storeConfig: AdStoreConfig,
        override val ctaConfig: AdCtaConfig,
        override val bubbleOverlayConfig: BubbleOverlayConfig,
        override val displayMode: DisplayMode,
        val redirectionStrategy:RedirectionStrategy
    ) : AdConfig

    /**
     * Unlike ImageAdConfig, redirectionStrategy comes before displayMode here, so positional
     * arguments must follow this class's own order.
     */
    data class VideoAdConfig(
        override val closeConfig: CloseButtonConfig,
        override val privacyConfig: AdPrivacyConfig,
        override val storeConfig: AdStoreConfig,
        override val ctaConfig: AdCtaConfig,
        override val bubbleOverlayConfig: BubbleOverlayConfig,
        val redirectionStrategy: RedirectionStrategy,
        override val displayMode: DisplayMode,
        val muteConfig: AdMuteConfig,
        val autoCloseEnabled: Boolean,
        val progressConfig: AdProgressConfig,
    ) : AdConfig

    data class HtmlAdConfig(
        override val closeConfig: CloseButtonConfig,
        override val privacyConfig: AdPrivacyConfig,
        override val storeConfig: AdStoreConfig,
        override val ctaConfig: AdCtaConfig,
        override val bubbleOverlayConfig: BubbleOverlayConfig,
        val redirectionStrategy: RedirectionStrategy,
        override val displayMode: DisplayMode,
        val loadingStrategy: LoadingStrategy,
        val loadingCardEnabled: Boolean
    ) : AdConfig
}
