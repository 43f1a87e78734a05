/*
 * Frame layout that holds the player's surface host and forwards key, touch and generic motion
 * events to the player through injectEvent. Touch and generic motion are withheld while the host's
 * a has a positive aspectRatio, leaving them to that view.
 */
package app.obvovik;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.unity3d.player.T;
import com.unity3d.player.UnityPlayerForActivityOrService;

public final class PlayerFrameView extends FrameLayout {

	public final UnityPlayerForActivityOrService player;
	public final T surfaceHost;

	public PlayerFrameView(Context context, UnityPlayerForActivityOrService player) {
		super(context);

		this.player = player;

		// The host is created here and becomes the frame's first child.
		this.surfaceHost = new T(player);
		this.addView(this.surfaceHost);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		var playerSurfaceView = this.surfaceHost.a;
		var isVideoPlayer = playerSurfaceView != null && playerSurfaceView.aspectRatio > 0.0f;

		// A withheld event returns false, so this view leaves it unhandled.
		return !isVideoPlayer && this.player.injectEvent(event);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return this.player.injectEvent(event); }
	@Override public boolean onKeyLongPress(int keyCode, KeyEvent event) { return this.player.injectEvent(event); }
	@Override public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) { return this.player.injectEvent(event); }
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) { return this.player.injectEvent(event); }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		var playerSurfaceView = this.surfaceHost.a;
		var isVideoPlayer = playerSurfaceView != null && playerSurfaceView.aspectRatio > 0.0f;

		return !isVideoPlayer && this.player.injectEvent(event);
	}
}
