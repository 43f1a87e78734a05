/*
 * Wires a placement, its bid-token callback and the SDK initializer into one token requester.
 */
package ads.runtime

import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import ads.adn.BidTokenHandler
import ads.adn.TokenRequester
import ads.initialization.SdkInitializer

/**
 * Each call builds a new requester; none is cached or reused.
 */
fun createBidTokenRequest(
    placement: AdnAdPlacement,
    callback: AdnBidTokenCallback,
    sdkInitializer: SdkInitializer
): TokenRequester {
    // Callers see only the TokenRequester interface, not BidTokenHandler.
    return BidTokenHandler(placement, callback, sdkInitializer)
}
