package diagnostics

import ad.model.BidExtra
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * What the reporter knows about the SDK session and the current ad; every event built after
 * applyCache carries it.
 */
class DiagnosticAdCache {
    var bidExtra: BidExtra? = null
    var sdkInitDate: String? = null
    var sdkSessionId: String? = null
    var extraInitDebug: String? = null
    var adPlacement: AdnAdPlacement? = null
    var showStarted: Boolean? = null
    var sceneExpectedCount: Int? = null
    var appKey: String? = null
}
