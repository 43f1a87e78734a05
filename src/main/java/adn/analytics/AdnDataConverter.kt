package adn.analytics

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.protobuf.ProtoBuf
import org.json.JSONObject

/**
 * Turns the bid-token JSON into the protobuf message [BidTokenProto]. A key the message does not
 * know is a publisher signal and goes into publisher_signals; a value that does not fit its field
 * is left out and named in errors; the other fields are still encoded.
 */
@OptIn(ExperimentalSerializationApi::class)
class AdnDataConverter {

    class ConversionResult(val errors: List<String>, val protobufByteArray: ByteArray)

    private val json = Json { isLenient = true }

    fun convertToProto(tokenJson: JSONObject): ConversionResult {
        val errors = mutableListOf<String>()
        val signals = mutableMapOf<String, String>()
        val descriptor = BidTokenProto.serializer().descriptor
        val fields = json.parseToJsonElement(tokenJson.toString()).jsonObject.filter { (key, value) ->
            if (descriptor.getElementIndex(key) < 0) {
                signals[key] = (value as? JsonPrimitive)?.content ?: value.toString()
                return@filter false
            }
            // Each field is tried alone, so one bad value drops only its own field.
            runCatching { json.decodeFromJsonElement(BidTokenProto.serializer(), JsonObject(mapOf(key to value))) }
                .onFailure { errors += "$key: ${it.message?.lineSequence()?.firstOrNull()}" }
                .isSuccess
        }
        val message = json.decodeFromJsonElement(BidTokenProto.serializer(), JsonObject(fields))
            .copy(publisher_signals = signals)
        return ConversionResult(errors, ProtoBuf.encodeToByteArray(BidTokenProto.serializer(), message))
    }
}
