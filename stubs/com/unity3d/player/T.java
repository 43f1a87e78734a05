// Stand-in for the game engine's Android player (com.unity3d.player): the view holding the player's
// surface (field a).
package com.unity3d.player;

import android.widget.FrameLayout;

import app.obvovik.PlayerSurfaceView;

public class T extends FrameLayout {
	public final PlayerSurfaceView a;

	public T(UnityPlayerForActivityOrService player) {
		super(player.getContext());
		this.a = new PlayerSurfaceView(player);
		addView(this.a);
	}
}
