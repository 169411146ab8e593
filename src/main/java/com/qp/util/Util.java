/*
 * Tells whether a string is null or has no characters at all.
 */
package com.qp.util;

public class Util {
	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}
}
