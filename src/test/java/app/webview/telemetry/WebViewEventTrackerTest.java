/*
 * Tests WebViewEventTracker on a real WebView after an event-metric config has been stored through
 * d2.p(). Touches and clicks are fed straight into captureTouch and captureClick.
 * buildSessionSummary is then read back as JSON, which holds counts per kind, totals, the stored
 * events and each event's sequence index.
 */
package app.webview.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.amazon.device.ads.d2;

import java.lang.ref.WeakReference;

import metric.EventMetricConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewEventTrackerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private WebViewEventTracker tracker;

	@Before
	public void setUp() {
		// The SDK stored a config that captures "wvl" and keeps touch and click events, not gestures.
		d2.p().setEventMetricConfig("{\"event\":[{\"name\":\"wvl\",\"payload\":[\"TOUCH\",\"CLICK\"]}]}");
		// The instance is reset only after the config is stored, so that the instance built next
		// can read that config.
		EventMetricConfig.resetInstance();
		tracker = new WebViewEventTracker(new WeakReference<>(new WebView(app)));
		tracker.attachListeners(app);
	}

	@Test
	public void sessionSummaryCountsTouchesAndClicks() throws Exception {
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState: a down at 100
		// ms, then an up at 150 ms, both at (10, 20).
		tracker.captureTouch(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 10, 20, 0));
		tracker.captureTouch(MotionEvent.obtain(100, 150, MotionEvent.ACTION_UP, 10, 20, 0));
		tracker.captureClick();

		JSONObject summary = tracker.buildSessionSummary();
		JSONObject counts = summary.getJSONObject("sessionEventCounts");
		assertEquals(1, counts.getJSONObject("touch").getInt("actionDown"));
		assertEquals(1, counts.getJSONObject("touch").getInt("actionUp"));
		assertEquals(1, counts.getJSONObject("click").getInt("click"));
		// The gesture detector saw the touches too: counted, but not stored.
		int gestures = counts.getJSONObject("totals").getInt("gesture");
		// Gestures are read from totals and not fixed, because how many there are depends on the
		// detector; totalEvents adds them to the three captured events.
		assertEquals(3 + gestures, summary.getInt("totalEvents"));

		JSONArray events = summary.getJSONArray("events");
		// Stored events keep capture order: down, up, click.
		assertEquals(3, events.length());
		assertEquals("touch.action_down", events.getJSONObject(0).getString("eventType"));
		assertEquals("touch.action_up", events.getJSONObject(1).getString("eventType"));
		JSONObject click = events.getJSONObject(2);
		assertEquals("view.click", click.getString("eventType"));
		assertEquals(tracker.getSessionId(), click.getString("sessionId"));
		// The click is the last event and its globalIndex equals totalEvents, so gestures share
		// one running index with touches and clicks, counted from 1.
		assertEquals(3 + gestures, click.getJSONObject("payload").getJSONObject("sequence").getInt("globalIndex"));
	}

	@Test
	public void movesAreCountedAndAClickAfterResetKeepsOnlyItsCount() throws Exception {
		tracker.captureTouch(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// A move 20 ms after the down, 5 px to the right.
		tracker.captureTouch(MotionEvent.obtain(100, 120, MotionEvent.ACTION_MOVE, 15, 20, 0));
		JSONObject counts = tracker.buildSessionSummary().getJSONObject("sessionEventCounts");
		assertEquals(1, counts.getJSONObject("touch").getInt("actionMove"));
		// totals.touch counts the down and the move together.
		assertEquals(2, counts.getJSONObject("totals").getInt("touch"));

		tracker.reset();
		tracker.captureClick();
		JSONObject summary = tracker.buildSessionSummary();
		assertEquals(1, summary.getJSONObject("sessionEventCounts").getJSONObject("click").getInt("click"));
		// After reset the click is still counted, but the summary has no events key at all, so has
		// is checked rather than a length.
		assertFalse(summary.has("events"));
	}
}
