/*
 * Builds an activity whose content is the engine player's view, then exercises the app.obvovik
 * classes around it one by one. Robolectric's log is sent to standard output so every step can be
 * read. A touch passes through the view into the player's event list, and a 16:9 surface is
 * measured inside 1920x1200. A text-input dialog receives Enter and Back before its back handler
 * is released and the dialog is cancelled. Network type, orientation lock, a progress overlay, a
 * frame background and a UnityLog warning follow.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import app.obvovik.BackgroundApplier;
import app.obvovik.FrameViewHolder;
import app.obvovik.NetworkConnectivityMonitor;
import app.obvovik.PlayerFrameView;
import app.obvovik.PlayerHolder;
import app.obvovik.PlayerSurfaceView;
import app.obvovik.PointerCaptureReleaser;
import app.obvovik.PointerCaptureRequester;
import app.obvovik.ProgressOverlay;
import app.obvovik.UnityLog;
import com.unity3d.player.C;
import com.unity3d.player.OrientationLockListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.q0_2;
import com.unity3d.player.w_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the game engine's player (com.unity3d.player stand-in) driving the app.obvovik pieces. */
@RunWith(RobolectricTestRunner.class)
public class EnginePlayerExample {

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer player = new UnityPlayer(activity);
		activity.setContentView(player.getView());

		long now = SystemClock.uptimeMillis();
		player.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		// The first entry in player.events is the injected event, which shows the down action
		// reached the player.
		System.out.println("touch injected into the engine: " + MotionEvent.actionToString(((MotionEvent) player.events.get(0)).getAction()));
		PlayerSurfaceView surface = ((PlayerFrameView) player.getView()).surfaceHost.a;
		surface.aspectRatio = 16f / 9f;
		// AT_MOST bounds let the surface pick its own size. At 16:9, a width of 1920 needs a
		// height of 1080, which is under 1200, so a view that keeps the ratio within both bounds
		// measures 1920x1080.
		surface.measure(MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1200, MeasureSpec.AT_MOST));
		System.out.println("16:9 surface in 1920x1200: " + surface.getMeasuredWidth() + "x" + surface.getMeasuredHeight());

		new PointerCaptureRequester(new PlayerHolder(player)).run();
		new PointerCaptureReleaser(new PlayerHolder(player)).run();
		System.out.println("pointer capture requested and released");

		// A one-element array lets the anonymous callback reach the dialog as dialog[0]. A plain
		// local variable could not be read inside the expression that creates the dialog, because
		// it is not yet assigned there.
		C[] dialog = new C[1];
		dialog[0] = new C(activity, new w_2() {
			@Override public void a(String text, boolean cancelled) { System.out.println("engine got text '" + text + "', cancelled=" + cancelled); }
			@Override public String b() { return dialog[0].field.getText().toString(); }
			@Override public void c() { System.out.println("engine: input field focused again"); }
		});
		dialog[0].setBackHandler(new q0_2(activity, () -> System.out.println("engine: back pressed in the input field")));
		dialog[0].set(() -> System.out.println("engine: input dialog cancelled"));
		dialog[0].show("", InputType.TYPE_CLASS_TEXT, false, false, true, false, "player one", 10, false, true);
		// onKeyPreIme is called directly: Enter on key-down and Back on key-up.
		dialog[0].field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		dialog[0].field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		dialog[0].h.release();
		// Prints what the back callback field holds once the handler has been released.
		System.out.println("back callback after release: " + dialog[0].h.e.callback);
		dialog[0].cancel();
		// Idling the main looper runs any tasks that the cancel posted.
		shadowOf(Looper.getMainLooper()).idle();

		NetworkConnectivityMonitor network = new NetworkConnectivityMonitor(activity);
		// The printed legend gives the meaning of transportType values 0, 1 and 2.
		System.out.println("network type (0 none, 1 cellular, 2 other): " + network.transportType);
		network.stop();

		OrientationLockListener orientation = new OrientationLockListener(activity, new Handler(Looper.getMainLooper()));
		// Turns auto-rotation on and notifies its URI. The listener was built with a main-looper
		// Handler, so it sees the change when the looper is idled below.
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		activity.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("orientation lock state: " + orientation.lockState);

		ProgressOverlay.show(activity, activity.findViewById(android.R.id.content), 0);
		System.out.println("spinner shown: " + ProgressOverlay.progressBar.isIndeterminate());

		FrameViewHolder.FrameView frame = new FrameViewHolder.FrameView(activity);
		frame.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		new BackgroundApplier(new FrameViewHolder(frame)).run();
		// The class of the background drawable shows what BackgroundApplier set from the frame's
		// 4x4 bitmap.
		System.out.println("frame background: " + frame.getBackground().getClass().getSimpleName());

		UnityLog.log(Log.WARN, "engine warning through UnityLog");
	}
}
