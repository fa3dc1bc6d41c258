/*
 * Validates mobile-number strings with one anchored regular expression, and gives false for null.
 */
package com.solvenor.m.util;

public class RegexUtil {

	/** 11 位手机号，1 开头、第二位 3-9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}
}
