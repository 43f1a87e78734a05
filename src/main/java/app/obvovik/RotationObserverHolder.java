/*
 * Pairs a Context with an OrientationObserver field that starts as null.
 */
package app.obvovik;

import android.content.Context;

public final class RotationObserverHolder {
	public final Context context;
	public OrientationObserver rotationObserver;

	public RotationObserverHolder(Context context) {
		this.context = context;
	}
}
