package domain

import diagnostics.AssetDownloadInfo

/**
 * The latest asset downloads, sent with bid tokens (InMemoryInfoBuffer).
 */
interface AssetDownloadMetricsRepository {
    fun addInfo(info: AssetDownloadInfo)

    fun getInfos(): List<AssetDownloadInfo>
}
