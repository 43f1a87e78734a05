/*
 * The codes run in groups: 100–106 cover init, timeout and missing bid content; 110–115 VAST
 * parsing and wrappers; 120–124 assets and rendering; 130–132 trackers and tokens; 140–145 Open
 * Measurement. Each code is used once.
 */
package errors

/**
 * Every way a load, show or report can fail; value is the name sent in diagnostics and code the
 * number the publisher gets in AdnAdError.
 */
enum class AdErrorType(val code: Int, val value: String) {
    SdkInitError(100, "sdk_init_error"),
    LoadTimeout(101, "load_timeout"),
    NoFillError(102, "no_fill"),
    NoCreativesError(103, "no_creatives"),
    NoCompanionCreativesError(104, "no_companion_creatives"),
    NoImpressionTrackersError(105, "no_impression_trackers"),
    NoClickTrackingError(106, "no_click_tracking"),
    VastXmlParsingError(110, "vast_xml_parsing_error"),
    VastWrapperError(111, "vast_wrapper_error"),
    VastWrapperLimitError(112, "vast_wrapper_limit_error"),
    VastWrapperNoAdsError(113, "vast_wrapper_no_ads"),
    VastWrapperXmlLoadError(114, "vast_wrapper_xml_load_error"),
    VastLinearNotSupportedMediaError(115, "vast_linear_not_supported_media"),
    AssetDownloadError(120, "asset_download_error"),
    AssetPreloadError(121, "asset_preload_error"),
    AssetRenderingError(122, "asset_rendering_error"),
    AssetNotReady(123, "asset_not_ready"),
    AdRenderingError(124, "ad_rendering_error"),
    TrackerSendError(130, "tracker_send_error"),
    TokenEncryptError(131, "token_encrypt_error"),
    ProtoFieldConversionError(132, "proto_field_conversion_error"),
    OmidConfigurationFailure(140, "omid_configuration_failure"),
    OmidContextFailure(141, "omid_context_failure"),
    OmidSessionFailure(142, "omid_session_failure"),
    OmidAdEventFailure(143, "omid_ad_event_failure"),
    OmidMediaEventFailure(144, "omid_media_event_failure"),
    OmidVerificationScriptLoadError(145, "omid_verification_script_load_error"),
    /**
     * AdErrorMapper falls back to this for any failure that is neither an AdException nor a
     * timeout, and for VAST player load errors.
     */
    UnknownError(199, "unknown_error");

    /**
     * The diagnostics name followed by the code; for example, LoadTimeout gives "load_timeout
     * (101)".
     */
    fun describe(): String = "$value ($code)"
}
