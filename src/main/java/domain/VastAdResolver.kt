package domain

import ad.model.ResolvedAd

/**
 * Resolves a VAST document through its wrapper chain (WrapperChainResolver).
 */
interface VastAdResolver {
    suspend operator fun invoke(vastXml: String): ResolvedAd
}
