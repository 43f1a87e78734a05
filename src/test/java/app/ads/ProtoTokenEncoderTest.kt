/*
 * Encodes a JSON bid token to protobuf and checks which fields survive. It also checks that a
 * field that cannot be converted is reported as one diagnostic event, and that the encrypted form
 * decrypts with the shared key to the same bytes. Diagnostics are caught by a sink that keeps each
 * event in a list.
 */
package app.ads

import adn.analytics.AdnDataConverter
import adn.analytics.BidTokenProto
import android.util.Base64
import datasource.DataEncryptor
import diagnostics.DiagnosticAdCache
import diagnostics.DiagnosticEvent
import domain.DiagnosticSink
import ia.DiagnosticReporterImpl
import identity.InitConfig
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.protobuf.ProtoBuf
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProtoTokenEncoderTest {

    @Test
    fun fieldsThatDoNotFitAreReportedAndLeftOutAndAnEncryptedTokenOpensWithTheKey() {
        val events = mutableListOf<DiagnosticEvent>()
        val sink = object : DiagnosticSink {
            override fun report(diagnosticEvent: DiagnosticEvent) {
                events += diagnosticEvent
            }
        }
        val encoder = ProtoTokenEncoder(
            AdnDataConverter(), DataEncryptor(SecureRandom()), DiagnosticReporterImpl(sink, DiagnosticAdCache(), InitConfig())
        )
        // token_index, device_model and keyboard_lang map to proto fields; ppi given as text
        // cannot be converted; publisher_key has no proto field and ends up in publisher_signals.
        val json = JSONObject().put("token_index", 3).put("device_model", "Pixel")
            .put("keyboard_lang", JSONArray(listOf("en", "fr"))).put("ppi", "many").put("publisher_key", "x")

        // encodeToken gives Base64 without line wraps, decoded here to raw protobuf bytes.
        val plain = Base64.decode(encoder.encodeToken(json), Base64.NO_WRAP)

        assertEquals(
            BidTokenProto(
                token_index = 3, device_model = "Pixel", keyboard_lang = listOf("en", "fr"),
                publisher_signals = mapOf("publisher_key" to "x"),
            ),
            ProtoBuf.decodeFromByteArray(BidTokenProto.serializer(), plain)
        )
        // single() requires exactly one diagnostic event.
        val tags = events.single().tags
        assertEquals("proto_field_conversion_error", tags["error_name"])
        val description = tags["error_description"].toString()
        // Only the failed field is named; the key moved into signals is not an error.
        assertTrue(description, description.contains("ppi") && !description.contains("publisher_key"))

        val sealed = encoder.encryptToken(json)

        // The sealed token is "s1:" followed by Base64 of a 12-byte IV and then the ciphertext.
        assertTrue(sealed.startsWith("s1:"))
        val bytes = Base64.decode(sealed.removePrefix("s1:"), Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // AES-GCM with a 128-bit tag, the IV taken from the first 12 bytes.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(EncryptionKeys.get(), "AES"), GCMParameterSpec(128, bytes, 0, 12))
        // The decrypted bytes must equal the unencrypted token exactly.
        assertArrayEquals(plain, cipher.doFinal(bytes, 12, bytes.size - 12))
    }
}
