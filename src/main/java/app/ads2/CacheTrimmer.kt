package app.ads2

import domain.AdStorageRepository

/**
 * The SDK's cached files: trimmed once at initialisation.
 */
class CacheTrimmer(private val storage: AdStorageRepository) {
    fun trimCache() = storage.trimAll()
}
