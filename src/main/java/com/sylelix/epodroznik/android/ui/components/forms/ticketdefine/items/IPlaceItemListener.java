package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

/**
 * What a place row of a stick reports: the place at placeIndex of the product tab.
 */
public interface IPlaceItemListener {

	void onPlaceEditButtonClicked(int stickPosition, int productTabNumber, int placeIndex);

	void onPlaceRemoveButtonClicked(int stickPosition, int productTabNumber, int placeIndex);
}
