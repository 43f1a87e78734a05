/*
 * Sets a frame view's background to its bitmap drawn over opaque black, so transparent parts of
 * the bitmap show black.
 */
package app.obvovik;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class BackgroundApplier implements Runnable {

	public final FrameViewHolder holder;

	public BackgroundApplier(FrameViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		ColorDrawable firstLayer = new ColorDrawable(Color.BLACK);
		// The view's resources supply the density used to scale the bitmap.
		BitmapDrawable secondLayer = new BitmapDrawable(this.holder.frameView.getResources(), holder.frameView.bitmap);
		this.holder.frameView.setBackground(new LayerDrawable(new Drawable[]{firstLayer, secondLayer}));
	}
}
