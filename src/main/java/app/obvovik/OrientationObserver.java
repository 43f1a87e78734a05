/*
 * On each change it is notified of, reads the accelerometer auto-rotate setting through the
 * content resolver of the listener's b, treating a missing setting as 0, and passes it to
 * nativeUpdateOrientationLockState.
 */
package app.obvovik;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.unity3d.player.OrientationLockListener;

public final class OrientationObserver extends ContentObserver {
	public final OrientationLockListener listener;

	public OrientationObserver(Handler handler, OrientationLockListener listener) {
		super(handler);
		this.listener = listener;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (this.listener != null) {
			listener.nativeUpdateOrientationLockState(Settings.System.getInt(listener.b.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
		}
	}
}
