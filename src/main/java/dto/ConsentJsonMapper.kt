/*
 * Converts either consent request variant into a flat JSON object with snake_case keys. Both
 * variants write the same six required fields, and WithConsent also adds its device and identifier
 * fields only when they are non-null.
 */
package dto

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal fun ConsentRequest.toJsonObject(): JsonObject {
    // The when is exhaustive over the sealed interface, so adding another variant requires a new
    // branch here.
    return when (val consentRequest = this) {
        is ConsentRequest.WithConsent -> buildJsonObject {
            put("app_bundle_id", consentRequest.appBundleId)
            put("sdk_version", consentRequest.sdkVersion)
            put("app_version", consentRequest.appVersion)
            put("platform", consentRequest.platform)
            put("gdpr_consent", consentRequest.gdprConsent)
            put("do_not_sell", consentRequest.doNotSell)

            // Null values are omitted rather than written as JSON null; for example, gaid = null
            // produces no "gaid" key at all.
            consentRequest.osVersion?.let { put("os_version", it) }
            consentRequest.deviceManufacturer?.let { put("device_manufacturer", it) }
            consentRequest.deviceModel?.let { put("device_model", it) }
            consentRequest.gaid?.let { put("gaid", it) }
            consentRequest.appSetId?.let { put("app_set_id", it) }
        }

        is ConsentRequest.WithoutConsent -> buildJsonObject {
            put("app_bundle_id", consentRequest.appBundleId)
            put("sdk_version", consentRequest.sdkVersion)
            put("app_version", consentRequest.appVersion)
            put("platform", consentRequest.platform)
            put("gdpr_consent", consentRequest.gdprConsent)
            put("do_not_sell", consentRequest.doNotSell)
        }
    }
}
