/*
 * Holds fixed ad defaults. Some depend on the creative's index and the placement, and the rest are
 * named constants for positions, button and display styles, redirection and bubble animation.
 */
package ads.config

import ad.model.LoadingStrategy
import ad.model.DisplayMode
import ad.model.RedirectionStrategy
import io.adn.sdk.publisher.AdnAdPlacement
import ad.style.CloseButtonType
import ad.style.ButtonStyle
import ad.style.BubbleAnimation
import ad.style.Position

object AdConfig {
    /**
     * Only the first creative of a rewarded placement gets 15; later creatives and all other
     * placements get 5.
     */
    fun getDefaultCloseDelay(adnAdPlacement: AdnAdPlacement, index: Int): Int {
        // Example: creative 0 of an interstitial placement gets 5, and creative 1 of a rewarded
        // placement also gets 5.
        return if(index == 0 && adnAdPlacement == AdnAdPlacement.REWARDED) {
            15
        }else {
            5
        }
    }

    /**
     * Only creative 0 preloads; every later creative only downloads.
     */
    fun getPreloadMode(index: Int): LoadingStrategy {
        return if(index == 0) {
            LoadingStrategy.DownloadAndPreload
        }else {
            LoadingStrategy.DownloadOnly
        }
    }

    val topLeftPosition: Position = Position.TopLeft
    val topRightPosition: Position = Position.TopRight
    val bottomLeftPosition: Position = Position.BottomLeft
    val bottomRightPosition: Position = Position.BottomRight
    /**
     * Points at the bottom-left constant, so the two always hold the same value.
     */
    val defaultPosition: Position = bottomLeftPosition

    val simpleCrossStyle: CloseButtonType = CloseButtonType.SimpleCross

    val overlayType: DisplayMode = DisplayMode.Overlay
    val cardType: ButtonStyle = ButtonStyle.Card

    val keepAllPolicy: RedirectionStrategy = RedirectionStrategy.KeepAll

    val noneType: BubbleAnimation = BubbleAnimation.None
}
