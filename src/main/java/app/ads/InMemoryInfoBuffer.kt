/*
 * Holds recent asset download infos in a bounded in-memory queue, oldest first, with every access
 * locked on the queue and readers given a copy.
 */
package app.ads

import diagnostics.AssetDownloadInfo
import java.util.ArrayDeque
import domain.AssetDownloadMetricsRepository

class InMemoryInfoBuffer : AssetDownloadMetricsRepository {
    private val recentInfos = ArrayDeque<AssetDownloadInfo>()

    // Keeps only the 10 most recent entries
    override fun addInfo(info: AssetDownloadInfo) = synchronized(recentInfos) {
        recentInfos += info
        if (recentInfos.size > 10) recentInfos.removeFirst()
        // Makes the synchronized block yield Unit to match the override's return type.
        Unit
    }

    override fun getInfos(): List<AssetDownloadInfo> = synchronized(recentInfos) {
        recentInfos.toList()
    }
}
