package com.sylelix.epodroznik.android.common;

/**
 * Small text helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * @return true for null and for text made only of whitespace
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
