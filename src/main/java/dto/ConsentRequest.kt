/*
 * Two shapes of a consent payload that share six required fields, while WithConsent also carries
 * nullable device and identifier fields.
 */
package dto

internal sealed interface ConsentRequest {

    data class WithConsent(
        val appBundleId: String,
        val sdkVersion: String,
        val appVersion: String,
        val platform: String,
        val gdprConsent: Boolean,
        val doNotSell: Boolean,
        val osVersion: String?,
        val deviceManufacturer: String?,
        val deviceModel: String?,
        val gaid: String?,
        val appSetId: String?,
    ) : ConsentRequest

    /**
     * This variant has no device or identifier fields, so its JSON holds only the six shared keys.
     */
    data class WithoutConsent(
        val appBundleId: String,
        val sdkVersion: String,
        val appVersion: String,
        val platform: String,
        val gdprConsent: Boolean,
        val doNotSell: Boolean,
    ) : ConsentRequest
}
