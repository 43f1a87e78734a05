package ads.runtime

import android.content.Context
import android.webkit.WebSettings
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig

/*
 * Supplies the WebView user agent, with a fixed fallback, and the default HTTP engine.
 */

private var cachedUserAgentProvider: HttpClientEngine? = null

fun getUserAgent(context: Context): String = readUserAgent(context)

fun createDefaultSettings(): HttpClientEngine = resolveProvider()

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
private fun resolveProvider(): HttpClientEngine =
    cachedUserAgentProvider
        ?: OkHttp.create {
            configureProvider(this)
        }

private fun configureProvider(builder: OkHttpConfig) {
    // The engine keeps its default configuration.
}
