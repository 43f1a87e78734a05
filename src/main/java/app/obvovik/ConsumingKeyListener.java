package app.obvovik;

import android.view.KeyEvent;
import android.view.View;

public final class ConsumingKeyListener implements View.OnKeyListener {
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// 4 is KEYCODE_BACK and 1 is ACTION_UP, so only the back release is consumed.
		return keyCode == 4 && keyEvent.getAction() == 1;
	}
}
