/*
 * Wraps the Runnable to run on back, which may be null.
 */
package app.obvovik;

public final class BackPressedAction {
	public final Runnable action;

	public BackPressedAction(Runnable action) {
		this.action = action;
	}
}
