package io.adn.sdk.publisher

/**
 * An error handed to the publisher's listeners.
 */
open class AdnAdError(val errorCode: Int, val errorMessage: String) {

    object SdkNotInitialized : AdnAdError(1, "SDK is not initialized")

    override fun toString(): String = "AdnAdError($errorCode, $errorMessage)"
}
