package diagnostics

/**
 * Data class representing asset download metrics.
 *
 * @property date The date when the download occurred
 * @property downloadSuccess Whether the download completed successfully
 * @property downloadedSize Size of the downloaded file
 * @property downloadDuration Time taken to download the asset
 */
data class AssetDownloadInfo(
    val date: String,
    val downloadSuccess: Boolean,
    val downloadedSize: Double,
    val downloadDuration: Double,
)
