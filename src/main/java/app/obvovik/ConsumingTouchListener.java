/*
 * Claims every touch event, so none pass on to views beneath.
 */
package app.obvovik;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumingTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
