package app.adresponse

import datasource.AppInfoDataSource
import datasource.MediationDataSource
import datasource.SystemInfoDataSource
import diagnostics.DiagnosticEvent
import dto.DiagnosticEventBody
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

class DiagnosticEventMapper(
  private val systemInfoDataSource: SystemInfoDataSource,
  private val appInfoDataSource: AppInfoDataSource,
  private val sdkConfigDataSource: MediationDataSource,
) {

  /**
   * Null-valued tags are dropped; strings, numbers and booleans keep their JSON type, and any
   * other value is sent as its toString() text.
   */
  private fun toJsonParams(params: Map<String, Any?>): Map<String, JsonElement> =
    params.filterValues { it != null }.mapValues { (_, value) ->
      when (value) {
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
      }
    }

  /**
   * API version, SDK version and OS version code are fixed literals, not read from the device, and
   * isInitCompleteEvent is always false here.
   */
  fun toDiagnosticEvent(event: DiagnosticEvent) = DiagnosticEventBody(
    id = event.id,
    type = "sdk_diagnostic",
    sdkApiVersion = "v0.2",
    creationDate = event.creationDate,
    eventName = event.name,
    deviceName = systemInfoDataSource.getDeviceModel(),
    appVersion = appInfoDataSource.getAppVersion(),
    bundleId = appInfoDataSource.getBundleId(),
    sdkVersion = "4.29.2",
    osVersion = systemInfoDataSource.getOsVersion(),
    osName = ("android"),
    osVersionCode = "35",
    sdkInitDebug = event.extraInitDebug,
    isInitCompleteEvent = false,
    bidId = event.bidId,
    campaignId = event.campaignId,
    sdkInitDate = event.sdkInitDate,
    sdkSessionId = event.sdkSessionId,
    adPlacement = event.adPlacement,
    adSource = sdkConfigDataSource.getAdSource().value,
    params = toJsonParams(event.tags),
  )
}
