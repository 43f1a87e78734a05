// Stand-in for the game engine's Android player (com.unity3d.player): watches the auto-rotate
// setting through the OrientationObserver and keeps the last lock state the engine was given.
package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import app.obvovik.OrientationObserver;
import app.obvovik.RotationObserverHolder;

public class OrientationLockListener {
	public final Context b;
	public int lockState = -1;

	public OrientationLockListener(Context context, Handler handler) {
		this.b = context;
		RotationObserverHolder holder = new RotationObserverHolder(context);
		holder.rotationObserver = new OrientationObserver(handler, this);
		context.getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, holder.rotationObserver);
	}

	public void nativeUpdateOrientationLockState(int state) {
		this.lockState = state;
	}
}
