package app.ads

import datasource.PublisherSignalsDataSource
import domain.PublisherSignalRepository
import org.json.JSONObject

/**
 * The publisher signals as one JSON object: the raw signals, then the extras over them.
 */
class PublisherSignalRepositoryImpl(private val dataSource: PublisherSignalsDataSource) : PublisherSignalRepository {

    override fun getJson(): String = merged().toString()

    override fun getSignals(): Map<String, Any> = merged().let { json ->
        json.keys().asSequence().associateWith { json.get(it) }
    }

    private fun merged(): JSONObject {
        val json = runCatching { JSONObject(dataSource.getRawSignals() ?: "{}") }.getOrDefault(JSONObject())
        dataSource.getExtras().forEach { (key, value) -> json.put(key, value) }
        return json
    }
}
