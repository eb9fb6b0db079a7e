/*
 * Maps emotion indexes to their text codes and drawable names, and turns chat text into a
 * SpannableString in which each recognised code is drawn as its image.
 */
package com.obtenex.expert.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: 文字中的 [fNNN] 显示为 drawable faceNNN
 */
public class EmotionUtil {

	public static final int COUNT = 85;
	private static final Pattern CODE = Pattern.compile("\\[f(\\d{3})\\]");

	public static String getCode(int index) {
		// Zero-padded to three digits, so 7 gives [f007].
		return String.format("[f%03d]", index);
	}

	public static int getResId(Context context, int index) {
		// The drawable is looked up by name at runtime; the result is 0 when no drawable has that
		// name.
		return context.getResources().getIdentifier(String.format("face%03d", index), "drawable",
				context.getPackageName());
	}

	public static SpannableString getEmotionString(Context context, String text) {
		// Null text becomes an empty span.
		SpannableString span = new SpannableString(text == null ? "" : text);
		Matcher m = CODE.matcher(span);
		while (m.find()) {
			int index = Integer.parseInt(m.group(1));
			// Codes at or above COUNT, such as [f099], stay as plain text.
			if (index < COUNT) {
				Drawable d = context.getResources().getDrawable(getResId(context, index));
				// Each face is drawn at 48 x 48 pixels.
				d.setBounds(0, 0, 48, 48);
				span.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}
}
