// Stand-in for the game engine's Android player (com.unity3d.player): the player, whose view is the
// frame around its surface.
package com.unity3d.player;

import android.content.Context;
import android.view.View;

import app.obvovik.PlayerFrameView;

public class UnityPlayer extends UnityPlayerForActivityOrService {
	private final PlayerFrameView view;

	public UnityPlayer(Context context) {
		super(context);
		this.view = new PlayerFrameView(context, this);
	}

	public View getView() {
		return this.view;
	}
}
