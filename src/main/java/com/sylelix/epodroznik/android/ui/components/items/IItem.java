package com.sylelix.epodroznik.android.ui.components.items;

/**
 * A view showing one item.
 */
public interface IItem<T> {

	void fill(T item);
}
