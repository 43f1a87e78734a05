// Stand-in for the game engine's Android player (com.unity3d.player): the engine's listener told
// when the soft-input dialog is cancelled.
package com.unity3d.player;

public interface L0 {
	void a();
}
