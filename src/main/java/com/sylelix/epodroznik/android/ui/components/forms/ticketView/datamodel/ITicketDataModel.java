/*
 * Read access to a ticket view's data model: go and connection dates, tariff, multipled places and
 * the ticket itself. It also lets listeners register and unregister for changes.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel;

import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketModelListener;

import java.util.Date;
import java.util.List;

public interface ITicketDataModel {

	/**
	 * @return the goDate
	 */
	public abstract Date getGoDate();

	/**
	 * @return the connectionDate
	 */
	public abstract Date getConnectionDate();

	/**
	 * @return the tariff
	 */
	public abstract Tariff getTariff();

	public abstract List<MultipledPlace> getMultipledPlaces();

	public abstract Ticket getTicket();

	public abstract void addListener(ITicketModelListener listener, boolean sort);
	
	/**
	 * Accepts any Object, while addListener takes only an ITicketModelListener.
	 */
	public abstract void removeListener(Object listener);
}
