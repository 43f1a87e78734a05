/*
 * Keeps an on-back Runnable and exposes it as a BackPressedAction only while registered; callers
 * read callback, which is null when unregistered, and repeat registration keeps the same object.
 */
package app.obvovik;

public class BackPressedHandler {

	public BackPressedAction callback = null;
	public final Runnable onBack;
	public boolean enabled = true;

	public BackPressedHandler(Runnable onBack) {
		this.onBack = onBack;
	}

	public void registerOnBackPressedCallback() {
		if (this.callback != null) {
			return;
		}

		this.callback = new BackPressedAction(this.onBack);
	}

	public void unregisterOnBackPressedCallback() {
		this.callback = null;
	}
}
