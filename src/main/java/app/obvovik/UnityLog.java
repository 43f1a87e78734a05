/*
 * Logs errors and warnings under the "Unity" tag; other priorities, and every call while disabled,
 * are dropped.
 */
package app.obvovik;

import android.util.Log;

public abstract class UnityLog {

	public static boolean disabled = false;

	public static void log(int priority, String message) {
		if (disabled) {
			return;
		}

		if (priority == Log.ERROR) {
			Log.e("Unity", message);
		}

		if (priority == Log.WARN) {
			Log.w("Unity", message);
		}
	}
}
