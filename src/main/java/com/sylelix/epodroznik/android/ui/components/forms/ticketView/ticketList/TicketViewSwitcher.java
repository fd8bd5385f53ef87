package com.sylelix.epodroznik.android.ui.components.forms.ticketView.ticketList;

import com.sylelix.epodroznik.android.datamodel.ETicketType;

/**
 * A details screen that shows its reservation as the given type of ticket (e.g. cancelled once
 * every place is returned).
 */
public interface TicketViewSwitcher {

	void switchView(ETicketType type);
}
