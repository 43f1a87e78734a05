/*
 * Holds one mutable boolean flag that starts out true.
 */
package app.obvovik;

public class FlagHolder {
	public boolean enabled;

	public FlagHolder() {
		this.enabled = true;
	}
}
