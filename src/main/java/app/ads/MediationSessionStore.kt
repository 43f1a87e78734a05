/*
 * Exposes mediation settings as a MediationInfoSource by passing every read to
 * MediationDataSource, and adds setters that write through to that same data source. It holds no
 * state of its own, so a value read here is always what the data source returns at that moment,
 * including any change made through the setters.
 */
package app.ads

import io.adn.sdk.publisher.AdnMediationType
import tcf.TcfMode
import identity.InitConfig
import domain.MediationInfoSource
import datasource.MediationDataSource

class MediationSessionStore(
    private val dataSource: MediationDataSource,
) : MediationInfoSource {

    override fun getMediationType(): AdnMediationType = dataSource.getMediationType()

    override fun getInitConfig(): InitConfig = dataSource.getInitConfig()

    override fun getTcfMode(): TcfMode = dataSource.getTcfMode()

    override fun isEnabled(): Boolean = dataSource.isEnabled()

    override fun isTestMode(): Boolean = dataSource.isTestMode()

    override fun isSelfAttributionEnabled(): Boolean = dataSource.isSelfAttributionEnabled()

    fun setEnabled(enable: Boolean) = dataSource.setEnabled(enable)

    fun setMediationType(value: AdnMediationType) = dataSource.setMediationType(value)

    fun putExtra(key: String, value: Any) = dataSource.putExtra(key, value)

    fun setTestModeEnabled(enable: Boolean) = dataSource.setTestModeEnabled(enable)

    fun setInitConfig(value: InitConfig) = dataSource.setInitConfig(value)
}
