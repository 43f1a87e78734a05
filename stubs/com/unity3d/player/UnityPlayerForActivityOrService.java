// Stand-in for the game engine's Android player (com.unity3d.player), which is not rebuilt here:
// the player base that takes input events. It keeps each injected event, in order, for the engine.
package com.unity3d.player;

import android.content.Context;
import android.view.InputEvent;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerForActivityOrService {
	public final List<InputEvent> events = new ArrayList<>();
	private final Context context;

	public UnityPlayerForActivityOrService(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}

	public boolean injectEvent(InputEvent event) {
		this.events.add(event);
		return true;
	}
}
