package domain

import org.json.JSONObject

/**
 * Turns a bid-token JSON into the token text, plain or encrypted (ProtoTokenEncoder).
 */
interface TokenEncoder {
    fun encodeToken(tokenJson: JSONObject): String

    fun encryptToken(tokenJson: JSONObject): String
}
