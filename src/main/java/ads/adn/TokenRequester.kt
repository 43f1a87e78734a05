package ads.adn

/**
 * Requests one bid token and hands it to its callback.
 */
interface TokenRequester {
    fun requestBidToken()
}
