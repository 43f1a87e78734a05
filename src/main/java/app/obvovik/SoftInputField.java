/*
 * Methods a soft-keyboard input field provides: show receives the whole setup in one call, and
 * separate setters adjust text, selection, character limit and input hiding.
 */
package app.obvovik;

import com.unity3d.player.L0;
import com.unity3d.player.q0_2;

public interface SoftInputField {
	void setBackHandler(q0_2 owner);
	void set(L0 listener);
	void cancel();
	boolean isConsumeOutsideTouchesEnabled();
	void setSelection(int start, int end);
	void setHideInputField(boolean value);
	void setCharacterLimit(int limit);
	void setText(String text);
	void show(String oldText, int inputType, boolean multiline, boolean isPassword,
                boolean autoCorrection, boolean isComposition, String text,
                int selectionStart, boolean hideInput, boolean consumeTouches);
	void hide();
}
