package app.obvovik;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class BackgroundApplier implements Runnable {

	public final VideoFrameExtractor view;

	public BackgroundApplier(VideoFrameExtractor view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Black sits under the bitmap, so transparent or uncovered parts of the background show
		// black.
		ColorDrawable firstLayer = new ColorDrawable(Color.BLACK);
		BitmapDrawable secondLayer = new BitmapDrawable(this.view.frameView.getResources(), view.frameView.bitmap);
		this.view.frameView.setBackground(new LayerDrawable(new Drawable[]{firstLayer, secondLayer}));
	}
}
