package app.bidding

/**
 * An HTTP call of [AdClient] answered with a non-success status [code].
 */
class RemoteException(val code: Int) : Exception("HTTP status $code")
