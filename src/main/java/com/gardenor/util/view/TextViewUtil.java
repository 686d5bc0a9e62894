/*
 * Measures TextView text and styles parts of it. countLines uses the view's current Layout when it
 * has one. Otherwise it builds a throwaway StaticLayout at the given width, choosing the builder
 * by API level: JELLY_BEAN_MR1 and later derive alignment from text alignment and gravity,
 * JELLY_BEAN reads line spacing and font padding through public getters, and earlier levels read
 * the same values by reflection. The span helpers put the text into a SPANNABLE buffer and style
 * the first occurrence of a substring. The overloads that take a Spannable let a caller stack
 * several styles by passing the returned buffer back in.
 */
package com.gardenor.util.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.gardenor.util.primitives.ReflectionUtil;

import java.lang.reflect.Field;

public final class TextViewUtil {

	private TextViewUtil() {

	}

	/**
	 * Returns the width of the text contained in the passed TextView, horizontal paddings included.
	 * 
	 * @param tv
	 *            The TextView to measure
	 * @return The measured width, or 0 if the TextView or its text is null
	 */
	public static int measureTextWidth(TextView tv) {
		int result = 0;
		if (tv != null && tv.getText() != null) {
			Paint paint = tv.getPaint();
			// Measures the whole text as one unwrapped run with the view's paint, so wrapping is
			// ignored; the cast truncates, e.g. 42.7 px becomes 42 before the paddings are added.
			result = (int) paint.measureText(tv.getText(), 0, tv.length());
			result += tv.getPaddingLeft() + tv.getPaddingRight();
		}
		return result;
	}

	/**
	 * Returns 0 for a null view, and also when no layout exists yet and the text is empty. When
	 * the view already has a layout, its line count is used and constraintWidth is ignored.
	 */
	public static int countLines(TextView tv, int constraintWidth) {
		int lines = 0;
		if (tv != null) {
			Layout layout = tv.getLayout();
			if (layout == null) {
				layout = createDummyLayout(tv, constraintWidth);
			}
			if (layout != null) {
				lines = layout.getLineCount();
			}
		}
		return lines;
	}

	private static Layout createDummyLayout(TextView tv, int constraintWidth) {
		Layout result = null;
		// Null or empty text yields no layout, which countLines reports as 0 lines.
		if (tv != null && !TextUtils.isEmpty(tv.getText())) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				result = createDummyLayoutJBMR1(tv, constraintWidth);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					result = createDummyLayoutJB(tv, constraintWidth, Layout.Alignment.ALIGN_NORMAL);
				} else {
					result = createDummyLayoutBase(tv, constraintWidth);
				}
			}
		}
		return result;
	}

	/**
	 * Any field that isn't found, or any access failure, leaves the StaticLayout defaults of 1, 0
	 * and true. Alignment is fixed to ALIGN_NORMAL on this path.
	 */
	private static Layout createDummyLayoutBase(TextView tv, int constraintWidth) {
		float spacingmult = 1;
		float spacingadd = 0;
		boolean includepad = true;

		try {
			Field spacingMultField = ReflectionUtil.getField(TextView.class, "mSpacingMult");
			Field spacingAddField = ReflectionUtil.getField(TextView.class, "mSpacingAdd");
			Field includePaddingField = ReflectionUtil.getField(TextView.class, "mIncludePad");
			if (spacingMultField != null) {
				spacingmult = spacingMultField.getFloat(tv);
			}
			if (spacingAddField != null) {
				spacingadd = spacingAddField.getFloat(tv);
			}
			if (includePaddingField != null) {
				includepad = includePaddingField.getBoolean(tv);
			}
		} catch (IllegalAccessException e) {
		}

		return new StaticLayout(tv.getText(), tv.getPaint(), constraintWidth, Layout.Alignment.ALIGN_NORMAL, spacingmult, spacingadd,
				includepad);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Layout createDummyLayoutJB(TextView tv, int constraintWidth, Layout.Alignment alignment) {
		// These public getters replace the reflective reads of the base path from JELLY_BEAN on.
		float spacingmult = tv.getLineSpacingMultiplier();
		float spacingadd = tv.getLineSpacingExtra();
		boolean includepad = tv.getIncludeFontPadding();

		return new StaticLayout(tv.getText(), tv.getPaint(), constraintWidth, alignment, spacingmult, spacingadd, includepad);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static Layout createDummyLayoutJBMR1(TextView tv, int constraintWidth) {
		// Differs from the JELLY_BEAN path only in taking alignment from the view instead of
		// ALIGN_NORMAL.
		Layout.Alignment alignment = getLayoutAlignment(tv);
		return createDummyLayoutJB(tv, constraintWidth, alignment);
	}

	/**
	 * Retrieves the alignment type suitable for creating a StaticLayout from a given TextView.
	 * 
	 * @param tv
	 *            The TextView for which the alignment needs to be obtained.
	 * @return The alignment applicable to that TextView
	 */
	@SuppressLint("RtlHardcoded")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static Layout.Alignment getLayoutAlignment(TextView tv) {
		// Stays null only for a null view; every other path assigns a value.
		Layout.Alignment alignment = null;
		if (tv != null) {
			switch (tv.getTextAlignment()) {
				case TextView.TEXT_ALIGNMENT_GRAVITY:
					// The mask keeps the horizontal bits, including the relative START/END flag,
					// so Gravity.CENTER reduces to CENTER_HORIZONTAL and gives ALIGN_CENTER.
					// Combined or unlisted values fall to ALIGN_NORMAL.
					switch (tv.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
						case Gravity.START:
							alignment = Layout.Alignment.ALIGN_NORMAL;
							break;
						case Gravity.END:
							alignment = Layout.Alignment.ALIGN_OPPOSITE;
							break;
						case Gravity.LEFT:
							alignment = Layout.Alignment.ALIGN_NORMAL;
							break;
						case Gravity.RIGHT:
							alignment = Layout.Alignment.ALIGN_OPPOSITE;
							break;
						case Gravity.CENTER_HORIZONTAL:
							alignment = Layout.Alignment.ALIGN_CENTER;
							break;
						default:
							alignment = Layout.Alignment.ALIGN_NORMAL;
							break;
					}
					break;
				case TextView.TEXT_ALIGNMENT_TEXT_START:
					alignment = Layout.Alignment.ALIGN_NORMAL;
					break;
				case TextView.TEXT_ALIGNMENT_TEXT_END:
					alignment = Layout.Alignment.ALIGN_OPPOSITE;
					break;
				case TextView.TEXT_ALIGNMENT_CENTER:
					alignment = Layout.Alignment.ALIGN_CENTER;
					break;
				case TextView.TEXT_ALIGNMENT_VIEW_START:
					alignment = Layout.Alignment.ALIGN_NORMAL;
					break;
				case TextView.TEXT_ALIGNMENT_VIEW_END:
					alignment = Layout.Alignment.ALIGN_OPPOSITE;
					break;
				default:
					alignment = Layout.Alignment.ALIGN_NORMAL;
					break;
			}
		}
		return alignment;
	}

	/**
	 * Only the first occurrence of subtext is colored, and none when fulltext lacks it. Setting
	 * the text as SPANNABLE is what makes the cast of getText() valid.
	 */
	public static Spannable setTextColor(TextView view, String fulltext, String subtext, int color) {
		view.setText(fulltext, BufferType.SPANNABLE);
		Spannable str = (Spannable) view.getText();
		int i = fulltext.indexOf(subtext);
		if (i >= 0) {
			// The end index is exclusive: for fulltext "Hello world" and subtext "world", i is 6
			// and the span covers 6 to 11.
			str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return str;
	}
		
	/**
	 * Always starts from a fresh spannable buffer built from fulltext.
	 */
	public static Spannable setTextBold(TextView view, String fulltext, String subtext) {
		return setTextBold(view, null, fulltext, subtext);
	}

	/**
	 * When str is passed in, the view is left untouched and fulltext only locates subtext, so it
	 * must match the text of str for the indexes to land on the right characters.
	 */
	public static Spannable setTextBold(TextView view, Spannable str, String fulltext, String subtext) {
		if(str == null) {
			view.setText(fulltext, BufferType.SPANNABLE);
			str = (Spannable) view.getText();
		}
		int i = fulltext.indexOf(subtext);
		if (i >= 0) {
			str.setSpan(new StyleSpan(Typeface.BOLD), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return str;
	}

	/**
	 * Same as the overload below, but the resulting Spannable is discarded.
	 */
	public static void setTextSize(TextView view, String fulltext, String subtext, int size) {
		setTextSize(view, null, fulltext, subtext, size);
	}
	
	public static Spannable setTextSize(TextView view, Spannable str, String fulltext, String subtext, int size) {
		int i = fulltext.indexOf(subtext);
		if(str == null) {
			view.setText(fulltext, BufferType.SPANNABLE);
			str = (Spannable) view.getText();
		}
		// The size is in pixels because dip is false. EXCLUSIVE_EXCLUSIVE leaves text inserted at
		// either edge of the span unstyled. A subtext that fulltext lacks gets no span.
		if (i >= 0) {
			str.setSpan(new AbsoluteSizeSpan(size,false), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return str;
	}
}
