/*
 * Reads consent from the privacy data source and formats it, with the TCF mode from the mediation
 * settings, as one diagnostic line.
 */
package app.ads

import core.RetryPolicy
import datasource.MediationDataSource
import datasource.PrivacyDataSource
import domain.ConsentRepository
import privacy.ConsentState

/**
 * The privacy repository: consent from the IAB keys, with the consent framework the settings name.
 */
class PrivacyRepository(
    private val privacyDataSource: PrivacyDataSource,
    private val sdkConfig: MediationDataSource,
    private val retryPolicy: RetryPolicy,
) : ConsentRepository {

    override fun getConsentState(): ConsentState = privacyDataSource.getConsentState()

    /**
     * Each call reads the consent state afresh, then writes the TCF mode's value and four consent
     * fields as comma-separated key=value pairs.
     */
    override fun summary(): String = getConsentState().let {
        "tcf_mode=${sdkConfig.getTcfMode().value}, gdpr_consent=${it.gdprConsent}, do_not_sell=${it.doNotSell}, " +
            "us_privacy=${it.usPrivacyString}, tcf_purpose_consents=${it.tcfPurposeConsents}"
    }
}
