package io.adn.sdk.publisher

import adserver.AdServer
import ads.runtime.CoreServices
import ads.runtime.ServiceHolders
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import com.google.android.finsky.externalreferrer.GetInstallReferrerService
import android.os.Looper
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the SDK initialises once per process, and this test starts uninitialised.
@Config(instrumentedPackages = ["ads.initialization"])
class AdnSdkTest {

    @Test
    fun initialiseFetchesTheRemoteConfigOnceAndSendsTheInstallReferrer() {
        AdServer.start().use { server ->
            server.pointSdkHere()
            val context = RuntimeEnvironment.getApplication()
            installStore(context.packageName, "utm_source=ad&adn_cb=" +
                URLEncoder.encode(server.url("/t/installed?at=[INSTALLED_AT]"), "UTF-8"))

            server.fail(AdServer.INIT_PATH, 500)
            assertTrue(initialize("old-key") is AdnInitializationStatus.Failure)

            server.initConfig(false, 30, true, null, true)
            assertEquals(AdnInitializationStatus.Success, initialize())
            assertEquals(AdnInitializationStatus.Success, initialize())

            assertEquals(2, server.requests(AdServer.INIT_PATH).size)
            assertEquals("app-key", CoreServices.getMediationDataSource().appConfig.appKey)
            // The TCF mode follows the consent keys in the preferences.
            assertTrue(AdnSdk.getSdkInfo().contains("TCF Mode: None"))
            context.getSharedPreferences("adn_sdk_prefs", 0).edit().putString("IABTCF_PurposeConsents", "1").commit()
            assertTrue(AdnSdk.getSdkInfo().contains("TCF Mode: TcfV2"))
            // The loaded config reached the settings the bid token reads.
            val config = ServiceHolders.getMediationSessionStore().initConfig
            assertTrue(config.isEncryptionEnabled() && config.isBootTimeEnabled())
            assertEquals(30, config.sessionTimeoutSeconds)
            // The referrer's callback, with the install time filled in, is called once.
            runMainLooperUntil { server.requests("/t/installed").isNotEmpty() }
            val pings = server.requests("/t/installed")
            assertEquals(listOf("at=1700000000"), pings.map { it.query })
        }
    }

    @Test
    fun infoTextShowsTheSettings() {
        AdnSdk.setTestModeEnabled(true)
        AdnSdk.setMediationType(AdnMediationType.LevelPlay)
        AdnSdk.putExtra("placement_group", "levels")

        val info = AdnSdk.getSdkInfo()

        assertTrue(info, info.contains("Test Mode Enabled: true"))
        assertTrue(info, info.contains("Mediation Type: LevelPlay"))
        assertTrue(info, info.contains("Publisher Signal [placement_group]: levels"))
    }

    /** As a host's coroutine would: off the main thread, which runs what the SDK posts to it. */
    @OptIn(DelicateCoroutinesApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun initialize(appKey: String = "app-key"): AdnInitializationStatus {
        val status = GlobalScope.async(Dispatchers.IO) { AdnSdk.initialize(RuntimeEnvironment.getApplication(), appKey) }
        runMainLooperUntil { status.isCompleted }
        return status.getCompleted()
    }

    private fun runMainLooperUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Installs the app store with its install-referrer service, which knows this app's referrer. */
    private fun installStore(packageName: String, referrer: String) {
        GetInstallReferrerService.setInstallReferrer(packageName, referrer, 1_700_000_000L)
        val app = RuntimeEnvironment.getApplication()
        val store = ComponentName("com.android.vending", GetInstallReferrerService::class.java.name)
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            this.packageName = store.packageName
            @Suppress("DEPRECATION")
            versionCode = 80837300
        })
        packageManager.addServiceIfNotPresent(store)
        packageManager.addIntentFilterForService(store, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        val binder = Robolectric.buildService(GetInstallReferrerService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(store), store, binder
        )
    }
}
