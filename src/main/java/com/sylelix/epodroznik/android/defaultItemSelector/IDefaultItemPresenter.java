package com.sylelix.epodroznik.android.defaultItemSelector;

import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;

/**
 * The selector's screen part: the list of items, the default item's slot and the buttons.
 */
public interface IDefaultItemPresenter<T> {

	void setView(IDefaultItemSelectorView<T> view);

	void setAdapter(ArrayAdapter<T> adapter);

	void setDefaultItem(T item);

	void onDataModelChanged();

	SparseBooleanArray getCheckedItemPositions();

	boolean isDefaultItemChecked();

	void setDefaultItemChecked(boolean checked);

	/** (sic) */
	void ucheckAllItems();

	void updateButtons();

	void setAddButtonText(String text);

	void setInfoBarText(String text);
}
