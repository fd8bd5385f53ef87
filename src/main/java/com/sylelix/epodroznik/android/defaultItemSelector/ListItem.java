package com.sylelix.epodroznik.android.defaultItemSelector;

/**
 * An item of a selector with its position in the list (-1 for the default item, which is not in
 * the list).
 */
public class ListItem<T> {

	private final T value;
	private final int pos;

	public ListItem(T value, int pos) {
		this.value = value;
		this.pos = pos;
	}

	public T getValue() {
		return value;
	}

	public int getPos() {
		return pos;
	}
}
