package com.sylelix.epodroznik.android.defaultItemSelector;

import java.util.List;

/**
 * (sic) The selector's controller: the items and the default item, and what is done with them.
 */
public interface IDefaultItemSelectorControler<T> {

	void addItem(T item);

	void removeItem(T item);

	T getDefaultItem();

	void setDefaultItem(T item);

	void onDefaultChanged(T value);

	ListItem<T> getFirstCheckedItem();

	List<ListItem<T>> getCheckedItems();

	/**
	 * @param checked the edited item (null when the item is new)
	 */
	void onEditedItemsAction(ListItem<T> checked, T edited);

	void onAddItemAction(T value);

	void onRemoveItemsAction(List<ListItem<T>> checked);
}
