/*
 * Accepts a phone number only if it is exactly 11 digits: 1, then 3-9, then nine digits; null
 * gives false.
 */
package com.obtenex.expert.util;

/**
 * 输入校验
 */
public class Checker {

	/** 11 位大陆手机号 */
	public static boolean checkTelNum(String num) {
		return num != null && num.matches("1[3-9]\\d{9}");
	}
}
