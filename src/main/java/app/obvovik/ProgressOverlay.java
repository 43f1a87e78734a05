/*
 * Adds an indeterminate spinner to a caller's FrameLayout, centred over a full-size transparent
 * view that blocks touches and the back key release. The spinner, the blocker and the current
 * style live in static fields shared by all callers. Asking for the style already shown does
 * nothing. Asking for another style removes the old pair from its parent before new ones are
 * built.
 */
package app.obvovik;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class ProgressOverlay {

	/**
	 * Indexed by the style argument: 0 is large, 1 large inverse, 2 small, 3 small inverse.
	 */
	public static final int[] styles = new int[] {
			android.R.attr.progressBarStyleLarge,
			android.R.attr.progressBarStyleLargeInverse,
			android.R.attr.progressBarStyleSmall,
			android.R.attr.progressBarStyleSmallInverse};

	public static ProgressBar progressBar;
	public static View overlayView;
	/**
	 * -1 means no style is shown.
	 */
	public static int currentStyle = -1;

	public static void show(Activity activity, FrameLayout layout, int style) {

		// An out-of-range style such as 4 or -1 is ignored before any other check, even for a null
		// layout.
		if (style < 0 || style >= styles.length) {
			return;
		}

		if (layout == null) {
			throw new IllegalArgumentException("ViewGroup cannot be null.");
		}

		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}

		if (progressBar != null) {
			if (currentStyle == style) {
				// Requested style was already shown so we return to preserve current indicator
				return;
			}

			if (overlayView != null) {
				// We should destroy the current progress indicator
				ViewGroup parentView = (ViewGroup) progressBar.getParent();
				if (parentView != null) {
					parentView.removeView(progressBar);
					parentView.removeView(overlayView);
				}
				progressBar = null;
				overlayView = null;
			}
			currentStyle = -1;
		}

		currentStyle = style;
		progressBar = new ProgressBar(activity, null, styles[style]);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(layoutParams);
		progressBar.setBackground(new ColorDrawable(Color.TRANSPARENT));
		progressBar.setIndeterminate(true);

		overlayView = new View(activity);
		FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		overlayView.setLayoutParams(viewLayoutParams);
		overlayView.setBackgroundColor(Color.TRANSPARENT);
		overlayView.setFocusableInTouchMode(true);
		// Taking focus lets the blocker receive key events, so the back release reaches
		// ConsumingKeyListener.
		overlayView.requestFocus();
		// Swallow all touches and the back key release
		overlayView.setOnTouchListener(new ConsumingTouchListener());
		overlayView.setOnKeyListener(new ConsumingKeyListener());

		// The blocker is added first so the spinner draws on top of it.
		layout.addView(overlayView);
		layout.addView(progressBar);
	}
}
