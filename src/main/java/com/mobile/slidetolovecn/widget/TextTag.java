package com.mobile.slidetolovecn.widget;

import android.app.Activity;
import android.widget.EditText;

/**
 * The tag row on a deck card; drawn the same way as the profile's EditTextTag.
 */
public class TextTag extends EditTextTag {

	/**
	 * Adds nothing to EditTextTag; it uses the same colours and span.
	 */
	public TextTag(Activity activity, EditText editText) {
		super(activity, editText);
	}
}
