/*
 * Mutable view-state flags plus a static debug switch shared by all.
 */
package app.obvovik;

public final class ViewFlags {

	public boolean paused = false;
	public boolean focused = false;
	public boolean enabled = true;
	public boolean active = false;

	public static boolean debugEnabled = false;
}
