/*
 * Turns a decoded bid payload into the BidResponse model for one placement. toBidResponse is the
 * entry point. It builds AdSettings from the adConfig block, where each creative entry in the s
 * list becomes an AdCreativeConfig through the to...Config helpers. It also builds a promoted-app
 * card and the bid extras from the other fields. Wire values are short string codes. Each parse
 * helper maps only the codes it knows and returns null otherwise, so the caller's elvis fallback,
 * from AdDefaults or a literal, decides the result for missing or unknown input.
 */
package app.adresponse

import ad.model.AdSettings
import ad.model.AdCreativeConfig
import ad.model.AdCtaConfig
import ad.model.AdMuteConfig
import ad.model.AdPrivacyConfig
import ad.model.AdProgressConfig
import ad.model.AdPromotedApp
import ad.model.AdStoreConfig
import ad.model.BidExtra
import ad.model.BidResponse
import ad.model.BubbleOverlayConfig
import ad.model.CloseButtonConfig
import ad.model.LoadingStrategy
import ad.model.DisplayMode
import ad.model.Orientation
import ad.model.RedirectionStrategy
import ad.style.BubbleAnimation
import ad.style.ButtonStyle
import ad.style.CloseButtonType
import ad.style.Position
import ads.config.AdConfig as AdDefaults
import android.graphics.Color
import dto.AdConfig
import dto.AdConfigDto
import dto.AdTextsDto
import dto.CreativeConfigDto
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * A null adConfig or a null s list gives an empty ads list. The three top-level flags each read
 * their own field and fall back on their own.
 */
private fun toAdSettings(
  placement: AdnAdPlacement,
  adConfig: AdConfigDto?,
  texts: AdTextsDto?,
): AdSettings = AdSettings(
  ads = adConfig?.s?.mapIndexed { index, it ->
    val defaultCloseDelay = AdDefaults.getDefaultCloseDelay(placement, index)
    AdCreativeConfig(
      index = index,
      autoCloseEnabled = parseBoolean(it.autoCloseEnabled, default = true),
      closeConfig = toCloseConfig(it, defaultDelaySeconds = defaultCloseDelay, buttonText = texts?.storeName),
      muteConfig = toMuteConfig(it),
      privacyConfig = toPrivacyConfig(it),
      ctaConfig = toCtaConfig(it, text = texts?.installText),
      storeOverlayConfig = toStoreOverlayConfig(it),
      bubbleOverlayConfig = toBubbleOverlayConfig(it, text = texts?.bannerTitle),
      progressbarConfig = toProgressConfig(it),
      redirectionStrategy = parseRedirectionStrategy(it.redirectionStrategy) ?: AdDefaults.keepAllPolicy,
      loadingStrategy = parseLoadingStrategy(index, it.loadingStrategy) ?: AdDefaults.getPreloadMode(index),
      loadingCardEnabled = parseBoolean(it.loadingCardEnabled, default = false),
    )
  } ?: emptyList(),
  displayMode = parseDisplayMode(adConfig?.ecdm) ?: AdDefaults.overlayType,
  autoStart = parseBoolean(adConfig?.kso, default = false),
  reportable = parseBoolean(adConfig?.acre, default = false),
)

/**
 * Returns null when texts is absent, or when it has neither a description nor an icon URL. If only
 * one of them is present, a card is still built with the other left null.
 */
private fun toPromotedApp(texts: AdTextsDto?): AdPromotedApp? {
  if (texts == null) return null
  if (texts.description == null && texts.iconUrl == null) return null
  return AdPromotedApp(
    iconUrl = texts.iconUrl,
    name = texts.description,
    description = texts.sponsoredText?.takeIf { it.isNotBlank() } ?: "Sponsored",
  )
}

private fun toBidExtra(dto: AdConfig) = BidExtra(
  id = dto.id,
  bidId = dto.bidId,
  price = dto.price,
  creativeId = dto.creativeId,
  campaignId = dto.campaignId,
)

/**
 * Orientation is passed through as parsed, so an unknown code leaves it null rather than taking a
 * default.
 */
internal fun toBidResponse(
  placement: AdnAdPlacement,
  dto: AdConfig,
) = BidResponse(
  placement = placement,
  adm = dto.adm,
  adConfig = toAdSettings(
    placement = placement,
    adConfig = dto.adConfig,
    texts = dto.texts,
  ),
  promotedApp = toPromotedApp(texts = dto.texts),
  orientation = parseOrientation(dto.orientation),
  extras = toBidExtra(dto),
)

private fun toMuteConfig(s: CreativeConfigDto) = AdMuteConfig(
  enabled = true,
  position = parsePosition(s.muteButtonPosition) ?: AdDefaults.topLeftPosition,
  size = parseTextSize(s.muteButtonSize) ?: 26,
  color = parseColor(s.muteButtonColor) ?: Color.BLACK,
)

private fun toCloseConfig(
  s: CreativeConfigDto,
  defaultDelaySeconds: Int,
  buttonText: String?,
) = CloseButtonConfig(
  type = parseCloseType(s.closeButtonType) ?: AdDefaults.simpleCrossStyle,
  delaySeconds = s.closeButtonDelay?.toIntOrNull() ?: defaultDelaySeconds,
  alpha = s.closeButtonAlpha?.toFloatOrNull() ?: 1f,
  closeButtonText = buttonText?.ifEmpty { null } ?: "Google Play",
  position = parsePosition(s.closeButtonPosition) ?: AdDefaults.topRightPosition,
  size = parseTextSize(s.closeButtonSize) ?: 26,
  color = parseColor(s.closeButtonColor) ?: Color.BLACK,
)

private fun toCtaConfig(
  s: CreativeConfigDto,
  text: String?,
) = AdCtaConfig(
  enabled = parseBoolean(s.ctaButtonEnabled, default = false),
  position = parsePosition(s.ctaButtonPosition) ?: AdDefaults.bottomRightPosition,
  size = parseTextSize(s.ctaButtonSize) ?: 22,
  text = text?.takeIf { it.isNotEmpty() } ?: "Install",
  color = parseColor(s.ctaButtonColor) ?: 0xFF4285F4.toInt(),
  textColor = parseColor(s.ctaButtonTextColor) ?: Color.WHITE,
)

private fun toPrivacyConfig(s: CreativeConfigDto) = AdPrivacyConfig(
  enabled = true,
  position = parsePosition(s.privacyButtonPosition) ?: AdDefaults.bottomLeftPosition,
  size = parseTextSize(s.privacyButtonSize) ?: 22,
  color = parseColor(s.privacyButtonColor) ?: Color.BLACK,
)

private fun toProgressConfig(s: CreativeConfigDto) = AdProgressConfig(
  enabled = parseBoolean(s.progressBarEnabled, default = true),
  position = parseProgressBarPosition(s.progressBarPosition) ?: AdDefaults.defaultPosition,
  color = parseColor(s.progressBarColor) ?: Color.RED,
)

private fun toBubbleOverlayConfig(
  s: CreativeConfigDto,
  text: String?,
) = BubbleOverlayConfig(
  enabled = parseBoolean(s.bannerEnabled, default = false),
  backgroundColor = parseColor(s.bannerBackgroundColor) ?: 0xFF4285F4.toInt(),
  textColor = parseColor(s.bannerTextColor) ?: Color.WHITE,
  buttonColor = parseColor(s.bannerCtaColor) ?: Color.WHITE,
  buttonContentColor = parseColor(s.bannerCtaTextColor) ?: 0xFF4285F4.toInt(),
  template = parseButtonStyle(s.bannerTemplate) ?: AdDefaults.cardType,
  animation = parseAnimationType(s.bannerAnimation) ?: AdDefaults.noneType,
  subtitle = text ?: "Ready to level up?",
)

private fun toStoreOverlayConfig(s: CreativeConfigDto): AdStoreConfig {
  // A missing or unparseable delay becomes -1.0, which the enabled check below turns into a
  // disabled overlay. For example, "2.5" gives delay 2.5 with enabled true, and "0" also enables
  // it.
  val delaySeconds = s.storeOverlayDelay?.toDoubleOrNull() ?: -1.0
  return AdStoreConfig(
    delay = delaySeconds,
    dismissable = parseBoolean(s.storeOverlayDismissable, default = true),
    enabled = delaySeconds >= 0,
  )
}

/**
 * Only the exact strings "1" and "0" are recognised; "true", "yes" or null all take the caller's
 * default.
 */
private fun parseBoolean(value: String?, default: Boolean): Boolean = when (value) {
  "1" -> true
  "0" -> false
  else -> default
}

/**
 * Maps size codes to sizes; for example, "2" gives 29. The 26 and 22 fallbacks used by the callers
 * equal the sizes for codes "1" and "0".
 */
private fun parseTextSize(value: String?): Int? = when (value) {
  "0" -> 22
  "1" -> 26
  "2" -> 29
  else -> null
}

/**
 * Color.parseColor throws IllegalArgumentException for strings it cannot read, and runCatching
 * turns that into null. A null hex also gives null through let.
 */
private fun parseColor(hex: String?): Int? = runCatching {
  hex?.let { Color.parseColor(it) }
}.getOrNull()

/**
 * Uses its own code table: "1" means BottomLeft here, whereas parsePosition maps "1" to TopRight.
 */
private fun parseProgressBarPosition(value: String?): Position? = when (value) {
  "0" -> Position.TopLeft
  "1" -> Position.BottomLeft
  else -> null
}

private fun parsePosition(pos: String?): Position? = when (pos) {
  "0" -> Position.TopLeft
  "1" -> Position.TopRight
  "2" -> Position.BottomLeft
  "3" -> Position.BottomRight
  else -> null
}

private fun parseOrientation(orientation: String?): Orientation? = when (orientation) {
  "0" -> Orientation.Portrait
  "1" -> Orientation.Landscape
  else -> null
}

private fun parseDisplayMode(value: String?): DisplayMode? = when (value) {
  "0" -> DisplayMode.Overlay
  "1" -> DisplayMode.Push
  "2" -> DisplayMode.BlurOverlay
  else -> null
}

private fun parseRedirectionStrategy(value: String?): RedirectionStrategy? = when (value) {
  "0" -> RedirectionStrategy.KeepAll
  "1" -> RedirectionStrategy.OnlyClick
  "2" -> RedirectionStrategy.DisableAll
  else -> null
}

// Only the first creative can be preloaded; later ones are always download-only.
private fun parseLoadingStrategy(index: Int, value: String?): LoadingStrategy? = when {
  // This index check comes first, so a later creative ignores its own code; for example, index 2
  // with "0" still gives DownloadOnly.
  index != 0 -> LoadingStrategy.DownloadOnly
  value == "0" -> LoadingStrategy.DownloadAndPreload
  value == "1" -> LoadingStrategy.DownloadOnly
  else -> null
}

private fun parseCloseType(value: String?): CloseButtonType? = when (value) {
  "0" -> CloseButtonType.ProgressbarWithClose
  "1" -> CloseButtonType.CountdownWithClose
  "2" -> CloseButtonType.SimpleCross
  "3" -> CloseButtonType.GoToStore
  else -> null
}

private fun parseButtonStyle(value: String?): ButtonStyle? = when (value) {
  "0" -> ButtonStyle.Card
  "1" -> ButtonStyle.Pill
  else -> null
}

private fun parseAnimationType(value: String?): BubbleAnimation? = when (value) {
  "0" -> BubbleAnimation.None
  "1" -> BubbleAnimation.Float
  "2" -> BubbleAnimation.Pulse
  else -> null
}
