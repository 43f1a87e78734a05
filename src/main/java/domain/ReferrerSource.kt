package domain

import ad.model.ReferrerInfo

/**
 * The install referrer of this app (ReferrerFetcher).
 */
interface ReferrerSource {
    suspend fun fetchReferrer(): ReferrerInfo
}
