package app.ads2

import app.ads.MediationSessionStore
import datasource.CacheDataSource
import identity.InitConfig

/**
 * Hands the remote init config, as last loaded, on to the SDK's settings.
 */
class RemoteConfigDispatcher(private val remoteConfigCache: CacheDataSource) {
    fun dispatchRemoteConfig(settings: MediationSessionStore) {
        remoteConfigCache.load()?.let { settings.setInitConfig(InitConfig(it)) }
    }
}
