package com.sylelix.epodroznik.android.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs the values of a resource array with the objects of another (the same index), e.g. the
 * document types' values with their names.
 *
 * @param <T> the objects
 */
public class EnumValueObjectMapper<T> {

	private final Map<String, T> objects = new HashMap<String, T>();

	public EnumValueObjectMapper(String[] values, T[] objects) {
		for (int i = 0; i < values.length && i < objects.length; i++) {
			this.objects.put(values[i], objects[i]);
		}
	}
}
