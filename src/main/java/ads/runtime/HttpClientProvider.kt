/*
 * Supplies one Ktor HttpClient built from the default engine, with user agent, JSON content
 * negotiation and timeout plugins installed.
 */
package ads.runtime

import locator.ServiceLocator
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import io.ktor.serialization.kotlinx.json.json
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.UserAgentConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig

/**
 * Provides the shared HTTP client. The client, its engine and the user agent
 * are created lazily on first use.
 */
class HttpClientProvider : RequestComponents {
    /**
     * This needs the context from the graph, so the locator must be set up before getHttpClient is
     * first called.
     */
    private val userAgent: String by lazy { 
        getUserAgent(ServiceLocator.getComponents().context) 
    }
    /**
     * Holds the engine from createDefaultEngine and is created only when the client is first
     * built.
     */
    private val engine: HttpClientEngine by lazy { 
        createDefaultEngine() 
    }

    /**
     * Kotlin's default lazy is synchronized, so threads racing on getHttpClient still build only
     * one client.
     */
    private val client: HttpClient by lazy {
        buildHttpClient()
    }

    override fun getHttpClient(): HttpClient = client

    private fun buildHttpClient(): HttpClient =
        HttpClient(engine) {
            installPlugins(this)
        }

    private fun installPlugins(client: HttpClientConfig<*>) {
        // Each plugin is configured through a helper below; the user agent is resolved here,
        // during the first build.
        client.install(UserAgent) {
            installUserAgent(this)
        }

        client.install(ContentNegotiation) {
            installJson(this)
        }

        client.install(HttpTimeout) {
            installTimeouts(this)
        }
    }

    private fun installUserAgent(config: UserAgentConfig) {
        config.agent = userAgent
    }

    private fun installJson(config: ContentNegotiationConfig) {
        config.json(Json { configureJson(this) })
    }

    private fun configureJson(builder: JsonBuilder) {
        // Responses with fields the models lack are decoded without error instead of throwing.
        builder.ignoreUnknownKeys = true
    }

    private fun installTimeouts(config: HttpTimeoutConfig) {
        // halfMinute is 30,000 ms, applied to both the whole-request and the connect timeouts; the
        // socket timeout is left unset.
        val minute = 60_000L
        val halfMinute = minute / 2
        config.requestTimeoutMillis = halfMinute
        config.connectTimeoutMillis = halfMinute
    }

}
