/*
 * Builds a sort key from a name with pinyin4j. Each character pinyin4j recognises becomes its
 * first reading, in lowercase and without tones; Latin letters are lowercased, and other
 * characters are skipped. getAlpha reduces such a key to one uppercase index letter, or #.
 */
package com.obtenex.expert.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 姓名转拼音
 */
public class PinYin {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/** 姓名的拼音 (小写), 不以字母或汉字开头时为 "#" */
	public static String getPinYin(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; name != null && i < name.length(); i++) {
			char c = name.charAt(i);
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A character with several readings uses only the first.
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(Character.toLowerCase(c));
			} else if (i == 0) {
				return "#";
			}
		}
		// Null and empty names also give #.
		return sb.length() == 0 ? "#" : sb.toString();
	}

	/** 首字母 A-Z, 其余为 "#" */
	public static String getAlpha(String str) {
		// For example, "li" gives L, while "#" or a leading digit gives #.
		char c = str == null || str.isEmpty() ? '#' : Character.toUpperCase(str.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
