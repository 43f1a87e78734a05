// Stand-in for the game engine's Android player (com.unity3d.player): the soft-input dialog, which
// holds the InputEditText and is the SoftInputField the engine drives.
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import app.obvovik.CancelDialogListener;
import app.obvovik.InputEditText;
import app.obvovik.SoftInputField;

public class C extends Dialog implements SoftInputField {
	public L0 f;
	public q0_2 h;
	public final InputEditText field;
	private boolean consumeTouches;

	public C(Context context, w_2 receiver) {
		super(context);
		this.field = new InputEditText(this, context, receiver);
		setContentView(this.field);
		setOnCancelListener(new CancelDialogListener(this));
	}

	@Override public void setBackHandler(q0_2 owner) { this.h = owner; }
	@Override public void set(L0 listener) { this.f = listener; }
	@Override public boolean isConsumeOutsideTouchesEnabled() { return this.consumeTouches; }
	@Override public void setSelection(int start, int end) { this.field.setSelection(start, end); }
	@Override public void setHideInputField(boolean value) { this.field.setVisibility(value ? View.INVISIBLE : View.VISIBLE); }
	@Override public void setText(String text) { this.field.setText(text); }

	@Override
	public void setCharacterLimit(int limit) {
		this.field.setFilters(limit > 0 ? new InputFilter[]{new InputFilter.LengthFilter(limit)} : new InputFilter[0]);
	}

	@Override
	public void show(String oldText, int inputType, boolean multiline, boolean isPassword, boolean autoCorrection,
			boolean isComposition, String text, int selectionStart, boolean hideInput, boolean consumeTouches) {
		this.field.setInputType(inputType | (multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0)
				| (isPassword ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0) | (autoCorrection ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : 0));
		setText(text);
		this.field.setSelection(Math.min(selectionStart, text.length()));
		setHideInputField(hideInput);
		this.consumeTouches = consumeTouches;
		show();
	}
}
