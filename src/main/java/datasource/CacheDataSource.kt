package datasource

import androidx.core.content.edit
import dto.RemoteInitConfigResponse
import kotlinx.serialization.json.Json

/**
 * Keeps the last remote init config in the preferences.
 */
class CacheDataSource(private val store: KeyValueStore) {

    fun save(response: RemoteInitConfigResponse) {
        store.preferences.edit { putString(KEY, Json.encodeToString(RemoteInitConfigResponse.serializer(), response)) }
    }

    fun load(): RemoteInitConfigResponse? = store.preferences.getString(KEY, null)?.let {
        runCatching { Json.decodeFromString(RemoteInitConfigResponse.serializer(), it) }.getOrNull()
    }

    private companion object {
        const val KEY = "remote_init_config"
    }
}
