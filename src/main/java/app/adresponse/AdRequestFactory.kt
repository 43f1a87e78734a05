/*
 * Builds the AdRequestBody sent for one placement from three data sources: system info for device
 * fields and screen size, app info for bundle and version, and privacy for the consent flag.
 * createRequest reads the screen metrics once and hands the same snapshot to both the device block
 * and the impression, so both see the same width and height. The caller's token is carried in the
 * user data signal, and each request gets a fresh random id.
 */
package app.adresponse

import datasource.AppInfoDataSource
import datasource.PrivacyDataSource
import datasource.SystemInfoDataSource
import device.ScreenMetrics
import dto.AppInfoDto
import dto.AdRequestBody
import dto.DeviceDto
import dto.ImpressionDto
import dto.NativeDto
import dto.RegsDto
import dto.RegsExtDto
import dto.UserDataDto
import dto.UserDto
import dto.VideoDto
import io.adn.sdk.publisher.AdnAdPlacement
import kotlin.math.min
import util.boolToInt
import util.randomUuid

class AdRequestFactory(
  private val systemInfoDataSource: SystemInfoDataSource,
  private val appInfoDataSource: AppInfoDataSource,
  private val privacyDataSource: PrivacyDataSource,
) {

  private fun buildAppInfo() = AppInfoDto(
    bundle = appInfoDataSource.getBundleId(),
    ver = appInfoDataSource.getAppVersion(),
  )

  private fun buildDeviceInfo(screenMetrics: ScreenMetrics) = DeviceDto(
    os = "android",
    os_version = systemInfoDataSource.getOsVersion(),
    os_lang = systemInfoDataSource.getLanguage() ?: "",
    model = systemInfoDataSource.getDeviceModel(),
    device_ua = systemInfoDataSource.getUserAgent(),
    screen_size_category = getSizeCategory(screenMetrics),
  )

  private fun buildImpression(placement: AdnAdPlacement, screenMetrics: ScreenMetrics) =
    ImpressionDto(
      id = "1",

      video = when (placement) {
        // Only rewarded and interstitial placements ask for video, sized to the current screen.
        // Rewarded also sets rwdd to 1 below, while native gets an empty asset list instead of
        // video.
        AdnAdPlacement.REWARDED, AdnAdPlacement.INTERSTITIAL -> VideoDto(
          mimes = listOf("video/mp4"),
          w = screenMetrics.getWidth(),
          h = screenMetrics.getHeight(),
        )

        else -> null
      },

      `native` = when (placement) {
        AdnAdPlacement.NATIVE -> NativeDto(request = "{\"native\":{\"assets\":[]}}")
        else -> null
      },

      rwdd = when (placement) {
        AdnAdPlacement.REWARDED -> 1
        else -> 0
      },
    )

  /**
   * lat is the negated consent flag converted by boolToInt, so its value flips whenever consent
   * changes.
   */
  private fun buildPrivacy() = RegsDto(ext = RegsExtDto(lat = (!privacyDataSource.isConsentGiven()).boolToInt()))

  private fun buildTokenInfo(token: String) = UserDto(data = listOf(UserDataDto(signal = token)))

  // 5 when the smaller screen side is at least 600, else 4
  private fun getSizeCategory(screenMetrics: ScreenMetrics): Int {
    val tabletWidth = 600
    // For example, 720 by 1280 gives 720 and category 5, while 360 by 640 gives 4. Taking the
    // smaller side makes the result the same in either orientation.
    val smallestWidth = min(screenMetrics.getWidth(), screenMetrics.getHeight())
    return if (smallestWidth >= tabletWidth) 5 else 4
  }

  internal fun createRequest(token: String, placement: AdnAdPlacement): AdRequestBody {
    val screenMetrics = systemInfoDataSource.getScreenMetrics()
    return AdRequestBody(
      id = randomUuid(),
      app = buildAppInfo(),
      device = buildDeviceInfo(screenMetrics),
      regs = buildPrivacy(),
      imp = listOf(buildImpression(placement, screenMetrics)),
      user = buildTokenInfo(token),
    )
  }
}
