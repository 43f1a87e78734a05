/*
 * Keeps a UnityPlayer reference for the pointer-capture runnables.
 */
package app.obvovik;

import com.unity3d.player.UnityPlayer;

public final class PlayerHolder {
	public final UnityPlayer player;

	public PlayerHolder(UnityPlayer player) {
		this.player = player;
	}
}
