package app.token

import app.request.RequestBuilder
import app.transport.TimeoutConfig
import app.transport.timeout
import http.HttpResponse

/**
 * Counts 3xx redirects as success along with 2xx; any other status, including 1xx, fails.
 */
fun HttpResponse.isSuccessful(): Boolean {
    return statusCode.let { it in 200..399 }
}

fun RequestBuilder.setTimeout(timeoutMs: Long) {
    timeout {
        configureTimeout(timeoutMs, this)
    }
}

private fun configureTimeout(timeoutMs: Long, timeout: TimeoutConfig) {
    timeout.requestTimeoutMillis = timeoutMs
    timeout.socketTimeoutMillis = timeoutMs
}
