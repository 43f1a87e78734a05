/*
 * Surface view for the Unity player. Once aspectRatio is positive, it forwards touch and generic
 * motion to the player and sizes itself to that ratio within AT_MOST bounds. At zero or below, it
 * takes no touch or generic motion and measures as a plain SurfaceView. Captured pointer events
 * are forwarded whatever the ratio.
 */
package app.obvovik;

import android.view.MotionEvent;
import android.view.SurfaceView;

import com.unity3d.player.UnityPlayerForActivityOrService;

public final class PlayerSurfaceView extends SurfaceView {

	public final UnityPlayerForActivityOrService player;
	public float aspectRatio;

	public PlayerSurfaceView(UnityPlayerForActivityOrService player) {
		super(player.getContext());

		this.player = player;
	}

	@Override
	public boolean onCapturedPointerEvent(MotionEvent event) {
		return this.player.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return this.aspectRatio > 0.0f && this.player.injectEvent(event);
	}

	@Override
	public void onMeasure(int requestedWidth, int requestedHeight) {
		if (this.aspectRatio <= 0.0f) {
			super.onMeasure(requestedWidth, requestedHeight);
			return;
		}

		var sizeWidth = MeasureSpec.getSize(requestedWidth);
		var sizeHeight = MeasureSpec.getSize(requestedHeight);

		if (sizeWidth <= 0 || sizeHeight <= 0 || MeasureSpec.getMode(requestedWidth) != MeasureSpec.AT_MOST || MeasureSpec.getMode(requestedHeight) != MeasureSpec.AT_MOST) {
			super.onMeasure(requestedWidth, requestedHeight);
			return;
		}

		// Example: with 1000x500 available and a ratio of 16/9 (about 1.78), 2.0 is not below it,
		// so width becomes (int)(500 * 1.78) = 888 and height stays 500.
		if ((float)sizeWidth / (float)sizeHeight < this.aspectRatio) {
			sizeHeight = (int)((float)sizeWidth / this.aspectRatio);
		} else {
			sizeWidth = (int)((float)sizeHeight * this.aspectRatio);
		}

		this.setMeasuredDimension(sizeWidth, sizeHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.aspectRatio > 0.0f && this.player.injectEvent(event);
	}
}
