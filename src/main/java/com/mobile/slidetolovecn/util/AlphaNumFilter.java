/*
 * Input filter that accepts an edit only when all of the inserted text is ASCII letters and
 * digits.
 */
package com.mobile.slidetolovecn.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 *	영숫자 필터
 *
 */
final class AlphaNumFilter implements InputFilter {

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (!Pattern.compile("^[a-zA-Z0-9]+$").matcher(source).matches()) {
			// Returning "" drops the whole insertion. A deletion still works because its source is
			// already empty.
			return "";
		}
		return null;
    }
}
