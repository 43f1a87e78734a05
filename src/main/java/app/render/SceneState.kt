package app.render

import ad.htmlscene.Scene
import ad.model.DisplayMode
import androidx.compose.ui.graphics.Color

/**
 * Which scenes the fullscreen ad shows: the active one at index and, while a scene is laid over
 * it, that one at overlayIndex with its transition.
 */
data class SceneState(
    val index: Int? = 0,
    val overlayIndex: Int? = null,
    val transition: Transition? = null,
    val backgroundColor: Color = Color.Black,
) {
    val blur: BlurMode get() = transition?.blur ?: BlurMode.None
}

enum class BlurMode { None, Blurred }

/**
 * How a scene comes in over the one before it.
 */
data class Transition(val blur: BlurMode)

object Transitions {
    /**
     * Overlay scenes are laid over the current one (blurring it for BlurOverlay); a Push scene
     * replaces it.
     */
    fun forScene(scene: Scene): Transition? = when (scene.scene.config.displayMode) {
        DisplayMode.Overlay -> Transition(BlurMode.None)
        DisplayMode.BlurOverlay -> Transition(BlurMode.Blurred)
        DisplayMode.Push -> null
    }
}

/** Steps of a fullscreen ad that happen once. */
enum class Phase { Shown, Dismissed }

/** Steps of one scene that happen once. */
enum class SceneEvent { Shown, Displayed, Clicked, Destroyed }
