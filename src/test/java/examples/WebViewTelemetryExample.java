/*
 * Drives a WebViewEventTracker over a 300x250 WebView placed in an activity on Robolectric. It
 * sets the metric config, attaches the tracker's listeners and feeds it a down and an up touch at
 * (40, 60), 80 ms apart, followed by a click. After draining the main looper it captures
 * placement, prints the placement payload and the session summary, then detaches and prints the
 * payload again.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.webview.telemetry.WebViewEventTracker;

import com.amazon.device.ads.d2;

import java.lang.ref.WeakReference;

import metric.EventMetricConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the host ad web view: attach, touches, a click, placement, summary, destroy. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTelemetryExample {
	@Test
	public void run() throws Exception {
		// The config names one event, wvl, with three payload kinds: GESTURE, TOUCH and CLICK.
		d2.p().setEventMetricConfig(
				"{\"event\":[{\"name\":\"wvl\",\"payload\":[\"GESTURE\",\"TOUCH\",\"CLICK\"]}]}");
		EventMetricConfig.resetInstance();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		WebView webView = new WebView(activity);
		root.addView(webView, new FrameLayout.LayoutParams(300, 250));
		activity.setContentView(root);

		WebViewEventTracker tracker = new WebViewEventTracker(new WeakReference<>(webView));
		tracker.attachListeners(activity);
		System.out.println("attached, session " + tracker.getSessionId());
		tracker.captureTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
		tracker.captureTouch(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 40, 60, 0));
		tracker.captureClick();
		System.out.println("touched and clicked");
		// Drains the main looper, so anything posted during the touches and the click has run
		// before placement is captured.
		shadowOf(Looper.getMainLooper()).idle();
		tracker.capturePlacement(webView);
		System.out.println("placement " + tracker.getPlacementPayload().toString(2));
		System.out.println("summary " + tracker.buildSessionSummary().toString(2));
		tracker.detachListeners();
		// Printed after detaching, to show what the placement payload holds once the listeners are
		// gone.
		System.out.println("detached, placement now " + tracker.getPlacementPayload());
	}
}
