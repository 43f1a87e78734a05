package core

import kotlinx.serialization.json.Json

/**
 * Reads the server's JSON (ad configs, native ads) with the SDK's Json settings.
 */
class AdJsonParser(val json: Json) {
    inline fun <reified T> parse(text: String): T = json.decodeFromString(text)
}
