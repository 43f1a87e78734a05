/*
 * Runs a BackPressedAction's Runnable when the system reports a back gesture.
 */
package app.obvovik;

import android.window.OnBackInvokedCallback;

public final class BackInvokedCallbackAdapter implements OnBackInvokedCallback {

	public final BackPressedAction callback;

	public BackInvokedCallbackAdapter(BackPressedAction callback) {
		this.callback = callback;
	}

	public void onBackInvoked() {
		// A null action turns the gesture into a no-op.
		if (this.callback.action != null) {
			this.callback.action.run();
		}
	}
}
