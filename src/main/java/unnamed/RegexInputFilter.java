/*
 * Accepts an edit only when every character of source matches the allowed character class.
 * Returning null keeps the text, and returning "" drops it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

final class RegexInputFilter implements InputFilter {
	final String allowedChars;

	RegexInputFilter(String allowedChars) {
		this.allowedChars = allowedChars;
	}

	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	    boolean isPopCharRegex = Pattern.compile("^[" + allowedChars + "]+$").matcher(source).matches();
	    return !isPopCharRegex ? "" : null;
	}
}
