// Stand-in for the game engine's Android player (com.unity3d.player): the engine's side of the
// soft-input field: a(text, cancelled) takes the entered text, b() gives the current text, c() is
// told that the field has focus again.
package com.unity3d.player;

public interface w_2 {
	void a(String text, boolean cancelled);

	String b();

	void c();
}
