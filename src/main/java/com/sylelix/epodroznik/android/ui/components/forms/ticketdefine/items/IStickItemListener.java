package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.items;

import com.sylelix.epodroznik.android.ui.components.forms.ticketdefine.ETariffsDirection;

/**
 * What a stick row of the ticket-define screen reports. stickPosition is the row's list position
 * (1 for the first stick, the list's header being at 0).
 */
public interface IStickItemListener {

	void onAddHumanPlaceButtonClicked(int productTabNumber, int stickPosition);

	void onAddPlaceButtonClicked(int productTabNumber, int stickPosition);

	void onCarrierButtonClicked(int stickPosition, int sellingDataIndex);

	/**
	 * @return true when the touch is taken (the tab is not selected)
	 */
	boolean onProductTabTouch(int stickPosition, int productTabNumber);

	void onProductTabChanged(int stickPosition, int productTabNumber);

	void onTariffDirectionChanged(int stickPosition, int productTabNumber, ETariffsDirection direction);
}
