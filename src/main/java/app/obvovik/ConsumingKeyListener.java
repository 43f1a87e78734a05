/*
 * Swallows only the back key's release; every other key event, including the back press, passes
 * on.
 */
package app.obvovik;

import android.view.KeyEvent;
import android.view.View;

public final class ConsumingKeyListener implements View.OnKeyListener {
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Only the back release is consumed.
		return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP;
	}
}
