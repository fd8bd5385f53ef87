package com.sylelix.epodroznik.android.defaultItemSelector;

/**
 * The selector's dialogs: what the presenter's buttons and the drop on the default slot start.
 */
public interface IDefaultItemSelectorView<T> {

	/** (sic) */
	void setControler(IDefaultItemSelectorControler<T> controler);

	void setPresenter(IDefaultItemPresenter<T> presenter);

	void onDefaultChanged(T value);

	void onEditButtonClicked();

	void onDeleteButtonClicked();

	void onAddButtonClicked();
}
