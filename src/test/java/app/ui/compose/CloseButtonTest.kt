/*
 * Composes CloseButton with a 2000 ms CountdownTimer ticking every 1000 ms and inspects the
 * semantics tree to see what is drawn and whether a close action exists. nodes walks the unmerged
 * tree from the ComposeView's root. texts collects every Text value, and closeAction looks for the
 * node described as "Close" and the click action under it. Time moves only through advance, which
 * steps the main looper, so ticks and recompositions happen under the test's control.
 */
package app.ui.compose

import ad.model.CloseButtonConfig
import ad.style.CloseButtonType
import ad.style.Position
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.lifecycle.CountdownTimer
import io.adn.sdk.R
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CloseButtonTest {

    @Test
    fun theCloseAppearsOnlyWhenTheCountdownEnds() {
        // The countdown variant shows the seconds left, then the close.
        var closes = 0
        val countdown = show(CloseButtonType.CountdownWithClose) { closes++ }
        // At 10 ms no tick has run, so 2000 ms remain and "2" is shown.
        assertEquals(listOf("2"), texts(countdown))
        assertNull(closeAction(countdown))
        advance(1000)
        // One tick has run by 1010 ms, leaving 1000 ms, shown as "1".
        assertEquals(listOf("1"), texts(countdown))
        assertNull(closeAction(countdown))
        advance(1000)
        // At 2010 ms the countdown has reached zero, so the action must exist; the !! fails the
        // test otherwise.
        closeAction(countdown)!!.invoke()
        assertEquals(1, closes)

        // The plain cross shows nothing at all before the end.
        val cross = show(CloseButtonType.SimpleCross) { closes++ }
        // No node carries a content description yet, so nothing of the cross is drawn.
        assertTrue(nodes(cross).none { it.config.getOrNull(SemanticsProperties.ContentDescription) != null })
        advance(1000)
        assertNull(closeAction(cross))
        advance(1000)
        closeAction(cross)!!.invoke()
        assertEquals(2, closes)
    }

    private fun show(type: CloseButtonType, onClose: () -> Unit): ComposeView {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Each call builds its own activity and timer, so the second variant starts from a full
        // 2000 ms.
        val timer = CountdownTimer(2000, 1000, CoroutineScope(Dispatchers.Main))
        val config = CloseButtonConfig(type, 2, 1f, "Close", Position.TopRight, 26, 0xFFFFFFFF.toInt())
        val view = ComposeView(activity)
        activity.setContentView(view)
        view.setContent {
            Box { CloseButton(timer, config, onClose, onOutsideClick = {}, closeButtonTextRes = R.string.close) }
        }
        // Lets the first composition happen before the test reads the tree.
        advance(10)
        return view
    }

    /**
     * 1000 ms becomes 100 idles of 10 ms each, so composition catches up after each tick rather
     * than once at the end.
     */
    private fun advance(millis: Long) {
        // Ticks and frames both run on the main looper.
        repeat((millis / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
    }

    private fun nodes(view: ComposeView): List<SemanticsNode> {
        // The ComposeView's first child is its Compose root. The unmerged tree keeps nodes
        // separate, so the description and the click action can sit on different nodes.
        val root = (view.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::walk)
        return walk(root)
    }

    private fun texts(view: ComposeView) =
        nodes(view).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    /** The click action under the node described as the close button, if it is drawn. */
    private fun closeAction(view: ComposeView): (() -> Boolean)? {
        val close = nodes(view).firstOrNull {
            // The described node must have children; the clickable node is then looked for among
            // it and its direct children.
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Close") == true &&
                it.children.isNotEmpty()
        } ?: return null
        // lastOrNull takes the last direct child that has OnClick, and falls back to the described
        // node itself.
        val clickable = (listOf(close) + close.children).lastOrNull { SemanticsActions.OnClick in it.config }
        return clickable?.config?.get(SemanticsActions.OnClick)?.action
    }
}
