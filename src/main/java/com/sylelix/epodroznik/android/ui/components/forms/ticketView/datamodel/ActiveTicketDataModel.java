/*
 * Wraps an existing ticket and answers its places, go date and holder straight from that ticket.
 * Cancelling stamps a cancel date on the ticket's own Place objects and then pushes the list back
 * through setPlaces. The uncancelled and all-cancelled queries are then derived from those stamps.
 */
package com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel;

import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.IPlace;
import com.sylelix.epodroznik.android.datamodel.IPlacesGroup;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.webservice.DataModelDateFixer;

import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ActiveTicketDataModel extends TicketDataModel implements IPlacesGroup<Ticket> {

	public void addCancelledPlaces(List<Place> cancelledPlaces) {
		// A single Date is taken before the loop, so every place cancelled in one call gets the
		// same timestamp.
		Date now = new Date();

		for (Place p : cancelledPlaces) {
			// Places not on the ticket are skipped. Membership is decided by the contains call on
			// the ticket's list.
			if (ticket.getPlaces().contains(p)) {
				p.setCancelDate(new Timestamp(now.getTime()));
			}
		}
		// Re-sets the ticket's whole list, not just the cancelled ones, after the stamps are
		// applied.
		setPlaces(ticket.getPlaces());
	}

	public List<Place> getUnCancelledPlaces() {
		List<Place> toReturn = new LinkedList<Place>();

		for (Place p : ticket.getPlaces()) {
			if (!p.isCancelled()) {
				toReturn.add(p);
			}
		}
		return toReturn;
	}

	/**
	 * Returns true for an empty place list, because the loop never finds an uncancelled place.
	 */
	public Boolean isAllPlacesCancelled() {
		Boolean allCancelled = true;
		for (IPlace p : ticket.getPlaces()) {
			if (!p.isCancelled()) {
				allCancelled = false;
				break;
			}
		}

		return allCancelled;
	}

	@Override
	public Ticket getParent() {
		return ticket;
	}

	@Override
	public List<Place> getPlaces() {
		return ticket.getPlaces();
	}

	@Override
	public Date getGoDate() {
		return ticket.getGoDate();
	}
	
	@Override
	public void setGoDate(Date date) {
		// The fixer runs first, so setConnection and the base setGoDate both see the ticket after
		// fixTicket has processed it.
		DataModelDateFixer.fixTicket(ticket);
		setConnection(ticket.getConnection());
		super.setGoDate(date);
	}
	
	@Override
	public Holder getHolder() {
		return ticket.getHolder();
	}
}
