package app.ads

import java.security.SecureRandom

/**
 * The AES key encrypted bid tokens ("s1:") are sealed with. The bidder's own key is not part of
 * this tree, so a 256-bit key is drawn once per process.
 */
internal object EncryptionKeys {
    private val key: ByteArray by lazy { ByteArray(32).also { SecureRandom().nextBytes(it) } }

    fun get(): ByteArray = key
}
