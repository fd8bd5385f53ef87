/*
 * Splits a full name into its first word and the remaining words, and concatenate joins fields
 * back with single spaces.
 */
package com.sylelix.epodroznik.android.validation;

public class NameSplitter implements IStringSplitter {

	@Override
	public String[] split(String name) {
		String[] result = new String[2];
		// collapse whitespace runs into single spaces
		name = name.replaceAll("\\s+", " ");
		// After collapsing and trimming, "  Jan  Maria Nowak " becomes "Jan Maria Nowak", giving
		// ["Jan", "Maria Nowak"]; a single word gives ["Jan", ""].
		name = name.trim();
		String[] temp = name.split(" ");
		// An empty or blank name splits to [""], so the result is ["", ""].
		if (temp.length > 0) {
			result[0] = temp[0];
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i < temp.length; i++) {
				sb.append(temp[i]);
				if (i < temp.length - 1) {
					sb.append(" ");
				}
			}
			result[1] = sb.toString();
		}

		return result;
	}

	@Override
	public String concatenate(String... fields) {
		if (fields.length > 0) {
			String result = fields[0];
			for (int i=1;i<fields.length;i++){
				result = new StringBuilder(result).append(" ").append(fields[i]).toString();
			}
			return result;
		}
		// With no fields the result is the empty string.
		return "";
	}

}
