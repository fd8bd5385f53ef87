package com.sylelix.epodroznik.android.utils;

/**
 * Helpers for arrays; they hand on to java.util.Arrays.
 */
public final class Arrays {

	private Arrays() {
	}

	/**
	 * @return a copy of the array cut or padded (with false) to the length
	 */
	public static boolean[] copyOf(boolean[] original, int newLength) {
		return java.util.Arrays.copyOf(original, newLength);
	}
}
