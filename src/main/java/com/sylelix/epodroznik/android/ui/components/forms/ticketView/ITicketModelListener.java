package com.sylelix.epodroznik.android.ui.components.forms.ticketView;

import com.sylelix.epodroznik.android.datamodel.MultipledPlace;

import java.util.List;

/**
 * Told when the places of a ticket model change (their prices included).
 */
public interface ITicketModelListener {

	void onPlacesUpdated(List<MultipledPlace> places);
}
