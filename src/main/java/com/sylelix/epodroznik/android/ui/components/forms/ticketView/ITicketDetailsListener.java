package com.sylelix.epodroznik.android.ui.components.forms.ticketView;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Tariff;

import java.util.List;

/**
 * What a ticket row tells its flow controller (positions are the rows' positions in the list).
 */
public interface ITicketDetailsListener {

	void onTariffChanged(Tariff tariff);

	void onHolderChanged(Holder holder);

	void onPlacesListChanged(List<MultipledPlace> places);

	/**
	 * The places of the row are to be returned.
	 */
	void onPlacesItemSelected(int position);

	void onTariffInfoButtonClicked(int position);
}
