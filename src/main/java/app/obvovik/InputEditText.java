/*
 * Text field that catches keys before the input method sees them: back runs the registered back
 * action, Enter and Escape go to the receiver, and regaining window focus refocuses the field.
 */
package app.obvovik;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.unity3d.player.C;
import com.unity3d.player.w_2;

public final class InputEditText extends EditText {

	public final C host;
	public final w_2 receiver;

	public InputEditText(C host, Context context, w_2 receiver) {
		super(context);

		this.host = host;
		this.receiver = receiver;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Both the press and the release of back are consumed, but only the release runs the
		// action, so one gesture triggers it once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// host.h.e, its callback and its action may each be null; any missing link skips
				// the run.
				BackPressedHandler backHandler = this.host.h.e;
				BackPressedAction backCallback;
				if (backHandler != null && (backCallback = backHandler.callback) != null) {
					Runnable backAction = backCallback.action;
					if (backAction != null) {
						backAction.run();
					}
				}
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		// Don't hide keyboard on Enter in multiline text fields
		} else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && (this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
			// Enter in a single-line field and Escape both pass b()'s value to a(), differing only
			// in the final flag.
			this.receiver.a(this.receiver.b(), false);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_ESCAPE && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.receiver.a(this.receiver.b(), true);
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		// On regaining window focus, the field takes focus back before receiver.c() runs.
		if (hasWindowFocus) {
			this.requestFocus();
			this.receiver.c();
		}
	}

}
