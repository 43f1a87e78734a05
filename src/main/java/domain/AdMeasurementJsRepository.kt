package domain

/**
 * The Open Measurement script: loaded once, then read by each measurement session (CachedJsLoader).
 */
interface AdMeasurementJsRepository {
    val jsUrl: String

    suspend fun loadJs()

    fun getJsContent(): String
}
