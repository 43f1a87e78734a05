/*
 * Runs four player-side pieces under Robolectric and reaches into their package-visible fields:
 * field on a C instance, lockState, callback and transportType, and aspectRatio. Each piece is
 * driven through platform entry points: key and focus events on the field, settings changes sent
 * through the content resolver, network callbacks, and measure passes. The main looper is idled
 * wherever a callback is posted to it. Every outcome is checked either as a recorded list of
 * callbacks or as a field value.
 */
package app.obvovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View.MeasureSpec;

import com.unity3d.player.C;
import com.unity3d.player.OrientationLockListener;
import com.unity3d.player.UnityPlayerForActivityOrService;
import com.unity3d.player.q0_2;
import com.unity3d.player.w_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class EnginePlayerPiecesTest {

	private static KeyEvent key(int action, int code) {
		return new KeyEvent(action, code);
	}

	private static NetworkCapabilities capabilities(int transport) {
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addTransportType(transport);
		return capabilities;
	}

	@Test
	public void keysOfTheSoftInputFieldGoToTheEngine() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> calls = new ArrayList<>();
		// A one-element array lets the anonymous w_2 refer to the C instance it is passed to,
		// which a local variable could not do inside its own initializer.
		C[] dialog = new C[1];
		dialog[0] = new C(activity, new w_2() {
			// Each a(...) call is recorded as the text plus whether it was cancelled.
			@Override public void a(String text, boolean cancelled) { calls.add(text + (cancelled ? " cancelled" : " entered")); }
			// b() reads the current text of the field back out of the C instance.
			@Override public String b() { return dialog[0].field.getText().toString(); }
			@Override public void c() { calls.add("focused"); }
		});
		dialog[0].setBackHandler(new q0_2(activity, () -> calls.add("back")));
		dialog[0].set(() -> calls.add("dialog cancelled"));
		// The field starts with the text "hi", which is why each recorded entry below begins with
		// "hi".
		dialog[0].show("", InputType.TYPE_CLASS_TEXT, false, false, false, false, "hi", 2, false, true);
		InputEditText field = dialog[0].field;

		// Enter, escape and the down and up of back are each consumed; they yield "hi entered",
		// "hi cancelled" and a single "back" in the expected list.
		assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_ESCAPE, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE)));
		assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// Gaining window focus is what records "focused".
		field.onWindowFocusChanged(true);
		field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// With the multi-line flag set, Enter is no longer consumed and adds no entry.
		assertFalse(field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		dialog[0].cancel();
		// Dialog cancellation is delivered through the main looper's handler, so the looper is
		// idled before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("hi entered", "hi cancelled", "back", "focused", "dialog cancelled"), calls);
	}

	@Test
	public void orientationLockStateFollowsTheAutoRotateSetting() {
		Application app = RuntimeEnvironment.getApplication();
		OrientationLockListener listener = new OrientationLockListener(app, new Handler(Looper.getMainLooper()));

		// 1 is auto-rotate on and 0 is off; lockState must mirror the raw value in both
		// directions.
		for (int setting : new int[] {1, 0}) {
			Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, setting);
			// The observer runs on the main-looper Handler given to the listener, so the change is
			// notified and the looper idled before reading lockState.
			app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(setting, listener.lockState);
		}
	}

	@Test
	public void networkTypeFollowsTheDefaultNetwork() {
		NetworkConnectivityMonitor monitor = new NetworkConnectivityMonitor(RuntimeEnvironment.getApplication());

		// The callback is called directly with a null network, so only the transport counts:
		// cellular maps to 1, Wi-Fi to 2, and a lost network to 0.
		monitor.callback.onCapabilitiesChanged(null, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR));
		assertEquals(1, monitor.transportType);
		monitor.callback.onCapabilitiesChanged(null, capabilities(NetworkCapabilities.TRANSPORT_WIFI));
		assertEquals(2, monitor.transportType);
		monitor.callback.onLost(null);
		assertEquals(0, monitor.transportType);

		monitor.stop();
	}

	@Test
	public void surfaceKeepsItsAspectRatioWithinAtMostBounds() {
		PlayerSurfaceView surface = new PlayerSurfaceView(new UnityPlayerForActivityOrService(RuntimeEnvironment.getApplication()));
		surface.aspectRatio = 2f;
		// Each case is {height size, mode, expected width, expected height}; the width spec is
		// 1000 in the same mode. With width over height at 2, AT_MOST 1000 by 1000 gives 1000 by
		// 500, AT_MOST 1000 by 400 shrinks to 800 by 400 to fit the height, and EXACTLY keeps 1000
		// by 1000.
		int[][] cases = {
				{1000, MeasureSpec.AT_MOST, 1000, 500},
				{400, MeasureSpec.AT_MOST, 800, 400},
				{1000, MeasureSpec.EXACTLY, 1000, 1000}};
		for (int[] c : cases) {
			surface.measure(MeasureSpec.makeMeasureSpec(1000, c[1]), MeasureSpec.makeMeasureSpec(c[0], c[1]));
			assertEquals(c[2], surface.getMeasuredWidth());
			assertEquals(c[3], surface.getMeasuredHeight());
		}
	}
}
