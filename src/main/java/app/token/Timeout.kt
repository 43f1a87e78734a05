/*
 * Ktor request helpers: one treats status codes 200 through 399 as success, the other applies one
 * millisecond value as both request and socket timeout.
 */
package app.token

import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse

fun HttpResponse.isSuccessful(): Boolean {
    // A 302 redirect counts as successful; a 404 does not.
    return status.value.let { it in 200..399 }
}

fun HttpRequestBuilder.setTimeout(timeoutMs: Long) {
    timeout {
        configureTimeout(timeoutMs, this)
    }
}

private fun configureTimeout(timeoutMs: Long, timeout: HttpTimeoutConfig) {
    timeout.requestTimeoutMillis = timeoutMs
    timeout.socketTimeoutMillis = timeoutMs
}
