package app.obvovik;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Holds the player's frame view, whose background BackgroundApplier sets from the view's bitmap.
 */
public final class FrameViewHolder {

	public final FrameView frameView;

	public FrameViewHolder(FrameView frameView) {
		this.frameView = frameView;
	}

	public static final class FrameView extends View {
		public Bitmap bitmap;

		public FrameView(Context context) {
			super(context);
		}
	}
}
