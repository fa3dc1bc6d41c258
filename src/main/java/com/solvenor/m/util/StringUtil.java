/*
 * Passes mobile-number validation to RegexUtil, so both entry points accept exactly the same
 * strings.
 */
package com.solvenor.m.util;

public class StringUtil {

	/** 与 RegexUtil.isMobileNO 相同 */
	public static boolean isMobileNO(String mobiles) {
		return RegexUtil.isMobileNO(mobiles);
	}
}
