package io.adn.sdk.publisher

/**
 * Ad formats the SDK serves; value is the name sent to the server and written to logs.
 */
enum class AdnAdPlacement(val value: String) {
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native"),
}
