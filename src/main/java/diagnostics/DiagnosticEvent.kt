package diagnostics

import util.nowUtc
import util.randomUuid

/**
 * Represents a diagnostic event for SDK monitoring and analytics.
 *
 * @property id Unique identifier for this event
 * @property creationDate Timestamp when event was created
 * @property name Event name (format: "event_type_state" or "event_type")
 * @property sdkSessionId SDK session identifier
 * @property sdkInitDate SDK initialization date
 * @property extraInitDebug Additional debug information from SDK init
 * @property adPlacement Ad placement identifier
 * @property bidId Bid request identifier
 * @property campaignId Campaign identifier
 * @property tags Additional key-value pairs specific to this event
 */
data class DiagnosticEvent(
    val id: String = randomUuid(),
    val creationDate: String = nowUtc(),
    val name: String,
    val sdkSessionId: String? = null,
    val sdkInitDate: String? = null,
    val extraInitDebug: String? = null,
    val adPlacement: String? = null,
    val bidId: String? = null,
    val campaignId: String? = null,
    val tags: Map<String, Any?>,
)
