/*
 * Runs SDK initialization and then a bid-token use case from the service locator, on one coroutine
 * launched in the given scope, and reports the outcome through the callback. A failed
 * initialization ends early with an SdkInitError token error. Otherwise the use case's result
 * decides the callback value: a logged and converted error, or the token itself.
 */
package ads.adn

import app.token.tokenError
import app.token.tokenErrorOf
import errors.AdErrorType
import locator.ServiceLocator
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnInitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ads.initialization.SdkInitializer
import logging.Logger

/**
 * Initializes the SDK and then requests a bid token for the placement.
 */
internal class BidTokenHandler(
    private val placement: AdnAdPlacement,
    private val callback: AdnBidTokenCallback,
    private val sdkInitializer: SdkInitializer,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
) : TokenRequester {
    private val startTimeMillis = System.currentTimeMillis()
    override fun requestBidToken() {
        scope.launch {
            // Initialization finishes before the use case is built, so the token request never
            // runs against an uninitialized SDK. Returning from the launch block keeps the
            // init-failure callback from being followed by a second one.
            sdkInitializer.initialize().also { status ->
                if (status != AdnInitializationStatus.Success) {
                    callback.onComplete(tokenErrorOf(AdErrorType.SdkInitError))
                    return@launch
                }
            }

            val result = ServiceLocator.getComponents()
                .createBidTokenUseCase(placement)
                .execute()

            // Result carries either an exception or a value, so getOrThrow below only runs when
            // exceptionOrNull was null and cannot throw.
            result.exceptionOrNull()?.let { throwable ->
                Logger.error("BidTokenHandler", throwable)
                callback.onComplete(tokenError(throwable))
            } ?: run {
                callback.onComplete(result.getOrThrow())
            }
        }
    }
}
