/*
 * Turns a token JSON object into protobuf bytes and then into a string, either base64 encoded or
 * encrypted. Problems are reported to the diagnostic reporter as token generation events rather
 * than thrown. Conversion errors still let the returned bytes be used, and a failed encryption
 * falls back to plain base64.
 */
package app.ads

import adn.analytics.AdnDataConverter
import diagnostics.DiagnosticReporter
import errors.AdErrorType
import errors.AdException
import diagnostics.DiagnosticEventBuilder
import org.json.JSONObject
import util.base64Encode
import datasource.DataEncryptor
import domain.TokenEncoder

class ProtoTokenEncoder(
    private val dataConverter: AdnDataConverter,
    private val dataEncryptor: DataEncryptor,
    private val diagnosticReporter: DiagnosticReporter
) : TokenEncoder {
    /**
     * Any exception from key lookup or encryption becomes a failed Result; on success the
     * encrypted text gets a fixed s1: prefix.
     */
    private fun encryptPayload(bytes: ByteArray): Result<String> = runCatching {
        val key = EncryptionKeys.get()
        val encrypted = dataEncryptor.encrypt(bytes, key)
        "s1:$encrypted"
    }

    private fun reportError(errorType: AdErrorType, message: String?) {
        val error = AdException(errorType, message)
        diagnosticReporter.report(DiagnosticEventBuilder.AdTokenGenerationEvent(), error)
    }

    private fun convertToProto(tokenJson: JSONObject): ByteArray {
        val protoResult = dataConverter.convertToProto(tokenJson)
        if (protoResult.errors.isNotEmpty()) {
            // All conversion errors go into one report joined by semicolons, and the bytes are
            // then returned anyway.
            reportError(AdErrorType.ProtoFieldConversionError, protoResult.errors.joinToString("; "))
        }
        return protoResult.protobufByteArray
    }

    override fun encodeToken(tokenJson: JSONObject): String {
        return convertToProto(tokenJson).base64Encode()
    }

    override fun encryptToken(tokenJson: JSONObject): String {
        val protoBytes = convertToProto(tokenJson)
        val token = encryptPayload(protoBytes)
        token.exceptionOrNull()?.let {
            reportError(AdErrorType.TokenEncryptError, it.message)
        }
        // Falls back to the unencrypted encoding when encryption fails
        return token.getOrDefault(protoBytes.base64Encode())
    }
}
