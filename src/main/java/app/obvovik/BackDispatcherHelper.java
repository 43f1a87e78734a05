/*
 * Looks up the back-gesture dispatcher of an Activity or Dialog and adds or removes a
 * BackInvokedCallbackAdapter on it, so callers holding only an Object can route system back
 * gestures to a BackPressedAction.
 */
package app.obvovik;

import android.app.Activity;
import android.app.Dialog;
import android.window.OnBackInvokedDispatcher;

public abstract class BackDispatcherHelper {

	public static OnBackInvokedDispatcher getDispatcher(Object context) {
		if (context instanceof Activity) {
			return ((Activity) context).getOnBackInvokedDispatcher();
		} else if (context instanceof Dialog) {
			return ((Dialog) context).getOnBackInvokedDispatcher();
		}
		// Any other type ends here, and a null context never gets this far intact because
		// getClass() on it throws a NullPointerException first.
		throw new IllegalArgumentException("Unsupported context type when getting '" + context.getClass().getName() + "' OnBackInvokedDispatcher");
	}

	public static void register(OnBackInvokedDispatcher dispatcher, int priority, BackInvokedCallbackAdapter callback) {
		dispatcher.registerOnBackInvokedCallback(priority, callback);
	}

	public static void unregister(OnBackInvokedDispatcher dispatcher, BackInvokedCallbackAdapter callback) {
		dispatcher.unregisterOnBackInvokedCallback(callback);
	}
}
