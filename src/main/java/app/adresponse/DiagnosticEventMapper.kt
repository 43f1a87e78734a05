/*
 * Wraps a DiagnosticEvent with device, app and mediation details into the DiagnosticEventBody
 * shape. toDiagnosticEventBody copies the event's own ids and dates. It reads model, versions and
 * bundle from the data sources at call time and converts the event's free-form tags with
 * toJsonParams.
 */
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
   * Null values are dropped before conversion. Strings, numbers and booleans keep their JSON type,
   * and anything else is sent as its toString. For example, tags a to 1, b to null and c to
   * listOf(1) become a: 1 and c: "[1]".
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
   * is_simulator is always false here.
   */
  internal fun toDiagnosticEventBody(event: DiagnosticEvent) = DiagnosticEventBody(
    id = event.id,
    name = "sdk_diagnostic",
    schema_id = "v0.2",
    created_at = event.creationDate,
    event_type = event.name,
    device_model = systemInfoDataSource.getDeviceModel(),
    app_version = appInfoDataSource.getAppVersion(),
    bundle_id = appInfoDataSource.getBundleId(),
    sdk_version = "4.29.2",
    os_version = systemInfoDataSource.getOsVersion(),
    os_name = "android",
    os_sdk_version = "35",
    extra_init_debug = event.extraInitDebug,
    is_simulator = false,
    bid_id = event.bidId,
    campaign_id = event.campaignId,
    init_started = event.sdkInitDate,
    session_id = event.sdkSessionId,
    ad_type = event.adPlacement,
    mediation = sdkConfigDataSource.getMediationType().name,
    tags = toJsonParams(event.tags),
  )
}
