package app.bidding

import ads.runtime.createDefaultEngine
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/** The SDK's HTTP client as ads/runtime/HttpClientProvider builds it (engine, JSON, timeouts). */
internal fun testAdClient() = AdClient(HttpClient(createDefaultEngine()) {
    install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    install(HttpTimeout) { requestTimeoutMillis = 30_000 }
})
