package ad.model

/**
 * A plain class, so instances compare by reference; payload is nullable.
 */
class TrackingRequest(
    val event: TrackingEvent,
    val url: String,
    val payload: EventPayload?
) {

}
