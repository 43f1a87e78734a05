package io.adn.sdk.internal.ui.fullscreen

import ad.htmlscene.SceneController
import ad.model.AdEvent
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import app.fullscreen.FullscreenAdScreen
import app.render.FullscreenActivityConfig
import kotlinx.coroutines.launch
import ui.hideSystemBars
import ui.setKeepScreenOn

/**
 * The screen a fullscreen ad runs on. It shows the ad's scenes, runs the scene controller, hands
 * a back press to the current scene and a close by the system to the controller as a system
 * dismiss. It finishes once the ad is dismissed.
 */
class FullscreenAdActivity : ComponentActivity() {
    private var controller: SceneController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val (sceneController, config) = pending ?: run { finish(); return }
        // A restored activity shows the ad again only when the ad allows it.
        if (savedInstanceState != null && !config.adRestoreEnabled) {
            sceneController.dismissBySystem()
            finish()
            return
        }
        controller = sceneController
        config.orientation?.let { requestedOrientation = it }
        setKeepScreenOn(config.keepScreenOn)
        hideSystemBars()

        setContentView(ComposeView(this).apply { setContent { FullscreenAdScreen(sceneController) } })
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                sceneController.onBackPressed()
            }
        })
        lifecycleScope.launch {
            sceneController.events.collect { if (it is AdEvent.Closed) finish() }
        }
        sceneController.show(this)
    }

    override fun onDestroy() {
        if (isFinishing) {
            controller?.dismissBySystem()
            if (pending?.first === controller) pending = null
        }
        super.onDestroy()
    }

    companion object {
        private var pending: Pair<SceneController, FullscreenActivityConfig>? = null

        internal fun show(activity: Activity, sceneController: SceneController, config: FullscreenActivityConfig) {
            pending = sceneController to config
            activity.startActivity(Intent(activity, FullscreenAdActivity::class.java))
        }
    }
}
