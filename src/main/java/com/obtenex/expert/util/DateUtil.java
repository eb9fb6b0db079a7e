/*
 * Formats epoch milliseconds with a pattern in the default locale and time zone, and counts whole
 * years from a birthday to today.
 */
package com.obtenex.expert.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期格式化与年龄
 */
public class DateUtil {

	public static String showDate(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** 到今天为止的周岁 */
	public static int getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// For example, born on day 200 and checked on day 150 of a later year: the year difference
		// minus one.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return age;
	}
}
