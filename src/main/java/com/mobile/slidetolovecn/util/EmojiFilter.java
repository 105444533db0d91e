/*
 * Input filter that rejects an insertion containing any UTF-16 surrogate, meaning any character
 * outside the Basic Multilingual Plane, such as most emoji.
 */
package com.mobile.slidetolovecn.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 *	이모티콘 필터
 *
 */
final class EmojiFilter implements InputFilter {

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			int type = Character.getType(source.charAt(i));
			// One surrogate anywhere between start and end drops the whole insertion; symbols
			// inside the Basic Multilingual Plane pass.
			if (type == Character.SURROGATE) {
				return "";
			}
		}
		return null;
    }
}
