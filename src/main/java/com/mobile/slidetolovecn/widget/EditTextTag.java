package com.mobile.slidetolovecn.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Shows profile words as rounded tags inside an EditText. Each tag is the word itself covered by
 * a span, followed by a space so that lines can wrap between tags.
 */
public class EditTextTag {

	protected int tagColor = Color.rgb(0x3a, 0xd1, 0xb0);
	protected int textColor = Color.WHITE;

	private Activity activity;
	private EditText editText;

	public EditTextTag(Activity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	/**
	 * Puts a tag before the tag now at position index (0-based, counted in tags), or at the end
	 * when there are fewer tags.
	 * @param textSize text size of the tag in sp
	 */
	public void insert(String text, int index, int textSize) {
		final Editable editable = editText.getText();
		// getSpans does not promise text order, so the tags are sorted by start offset before
		// index counts them.
		TagSpan[] spans = editable.getSpans(0, editable.length(), TagSpan.class);
		Arrays.sort(spans, new Comparator<TagSpan>() {
			@Override
			public int compare(TagSpan a, TagSpan b) {
				return editable.getSpanStart(a) - editable.getSpanStart(b);
			}
		});
		// An index at or past the tag count, or any index when there are no tags, appends at the
		// end. index must not be negative.
		int offset = index < spans.length ? editable.getSpanStart(spans[index]) : editable.length();

		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics());
		// The span covers only the word, not the space after it. For "cat" at offset 4 the text
		// "cat " fills 4..8 and the tag covers 4..7. EXCLUSIVE_EXCLUSIVE keeps text typed at
		// either edge out of the tag.
		editable.insert(offset, text + " ");
		editable.setSpan(new TagSpan(px), offset, offset + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private class TagSpan extends ReplacementSpan {

		private final Paint tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float padH;
		private final int padV;

		TagSpan(float textSizePx) {
			tagPaint.setTextSize(textSizePx);
			// Padding follows the text size. At 28 px, padH is 16.8 and padV is round(8.4) = 8.
			padH = textSizePx * 0.6f;
			padV = Math.round(textSizePx * 0.3f);
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// fm is null when only the width is asked for. When it is given, the line is made tall
			// enough for the tag plus padV above and below.
			if (fm != null) {
				Paint.FontMetricsInt tfm = tagPaint.getFontMetricsInt();
				fm.ascent = fm.top = tfm.ascent - padV;
				fm.descent = fm.bottom = tfm.descent + padV;
			}
			// This width must match the rectangle draw() fills.
			return Math.round(tagPaint.measureText(text, start, end) + padH * 2);
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
			Paint.FontMetricsInt tfm = tagPaint.getFontMetricsInt();
			float width = tagPaint.measureText(text, start, end) + padH * 2;
			// y is the baseline, so the rectangle has the same height that getSize reported.
			RectF rect = new RectF(x, y + tfm.ascent - padV, x + width, y + tfm.descent + padV);
			// A radius of half the height gives fully round ends.
			float radius = rect.height() / 2;
			tagPaint.setColor(tagColor);
			canvas.drawRoundRect(rect, radius, radius, tagPaint);
			tagPaint.setColor(textColor);
			// The tag's own paint is used, not the EditText's paint, so the tag keeps its size and
			// colours.
			canvas.drawText(text, start, end, x + padH, y, tagPaint);
		}
	}
}
