package ads.runtime

import android.content.Context
import android.webkit.WebSettings
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import okhttp3.HttpUrl.Companion.toHttpUrl

/*
 * Supplies the WebView user agent, with a fixed fallback, and the default HTTP engine.
 */

private var cachedEngine: HttpClientEngine? = null

fun getUserAgent(context: Context): String = readUserAgent(context)

fun createDefaultEngine(): HttpClientEngine = resolveEngine()

/**
 * If getDefaultUserAgent throws anything, for example when WebView is unavailable, the fixed
 * string is used instead.
 */
private fun readUserAgent(context: Context): String =
    runCatching {
        WebSettings.getDefaultUserAgent(context)
    }.getOrDefault("Mozilla/5.0 (Linux; Android 12; Pixel 6 Build/SD1A.210817.023; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/94.0.4606.71 Mobile Safari/537.36")

/**
 * A cached engine is returned when set; otherwise every call creates a new OkHttp engine.
 */
private fun resolveEngine(): HttpClientEngine =
    cachedEngine
        ?: OkHttp.create {
            configureEngine(this)
        }

/** The SDK's own server hosts, which the setting [SERVER_SETTING] can point elsewhere. */
private val sdkHosts = setOf("bidder.sdk.example", "collector.sdk.example", "remote-config.example", "cdn.sdk.example")

/** System property naming the server (e.g. `http://127.0.0.1:8080`) that answers for [sdkHosts]. */
const val SERVER_SETTING = "adn.server"

private fun configureEngine(builder: OkHttpConfig) {
    // Read on each request, so a server started after the engine still gets the calls. Only the
    // scheme, host and port of the SDK's hosts change; other URLs pass as they are.
    builder.addInterceptor { chain ->
        val request = chain.request()
        val server = System.getProperty(SERVER_SETTING)?.toHttpUrl()
        if (server == null || request.url.host !in sdkHosts) {
            chain.proceed(request)
        } else {
            val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }
}
