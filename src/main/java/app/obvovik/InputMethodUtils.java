/*
 * Returns the language tag of an input method subtype.
 */
package app.obvovik;

import android.view.inputmethod.InputMethodSubtype;

public abstract class InputMethodUtils {
	public static String languageTagOf(InputMethodSubtype subtype) { return subtype.getLanguageTag(); }
}
