package diagnostics

/**
 * The kind of a diagnostic event; value starts the event's name, e.g. "ad_loading_start".
 */
enum class DiagnosticEventType(val value: String) {
    InitApiCall("init_api_call"),
    AdRequest("ad_request"),
    AdLoading("ad_loading"),
    SceneShow("scene_show"),
    SceneSkipped("scene_skipped"),
    SceneLoading("scene_loading"),
    AdShow("ad_show"),
    AdClick("ad_click"),
    AdReadyForInteraction("ad_ready_for_interaction"),
    AdDestroyed("ad_destroyed"),
    OmidScriptDownload("omid_script_download"),
    OmidInit("omid_init"),
    OmidSession("omid_session"),
    PrivacyInit("privacy_init"),
    AdTokenGeneration("ad_token_generation"),
    TrackerSend("tracker_send"),
}

/**
 * Where a measured event stands; a reset builder is back at None.
 */
enum class DiagnosticState { None }
