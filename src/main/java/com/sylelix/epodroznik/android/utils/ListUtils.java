package com.sylelix.epodroznik.android.utils;

import java.util.List;

/**
 * Helpers for lists.
 */
public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * @return true for null and for an empty list
	 */
	public static boolean isNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
