package app.ads

import java.util.concurrent.atomic.AtomicReference
import domain.AdFileLoader
import domain.AdMeasurementJsRepository
import domain.AdStorageRepository

/**
 * Fournit le JS : fichier du cache encore valide s'il existe, sinon asset de secours
 * immédiat, remplacé ensuite par le contenu téléchargé depuis [jsUrl].
 */
class CachedJsLoader(
    private val storageRepository: AdStorageRepository,
    private val adFileLoader: AdFileLoader,
    override val jsUrl: String,
    private val fallbackAssetName: String,
    private val maxAgeMillis: Long,
) : AdMeasurementJsRepository {

    private val cachedContent = AtomicReference<String?>(null)

    override suspend fun loadJs() {
        val cached = storageRepository.getCachedFile(jsUrl, maxAgeMillis)
        if (cached != null) {
            // A cached file that is still valid ends loading here, with no network download.
            cachedContent.set(cached.readText())
            return
        }

        // The fallback asset is stored before the download, so getJsContent returns it while the
        // download runs, and it stays stored if the download throws.
        cachedContent.set(storageRepository.readAsset(fallbackAssetName))
        val file = adFileLoader.download(jsUrl)
        cachedContent.set(file.readText())
    }

    /**
     * Until loadJs stores something, the fallback asset is read again on every call.
     */
    override fun getJsContent(): String =
        cachedContent.get() ?: storageRepository.readAsset(fallbackAssetName)
}
