package com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel;

import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.Holder;
import com.sylelix.epodroznik.android.datamodel.IPlace;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.TiConnection;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketReservation;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.ITicketModelListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The model of one ticket row: the ticket and its reservation, and the ticket's connection, travel
 * date, tariff and places (like places grouped as place × count), taken from the ticket when it is
 * set; the listeners are told of the places of a ticket set.
 */
public class TicketDataModel implements ITicketDataModel {

	protected Ticket ticket;
	private TicketReservation reservation;
	private TiConnection connection;
	private Date goDate;
	private Tariff tariff;
	private List<? extends IPlace> rawPlaces;
	private List<MultipledPlace> multipledPlaces;
	private final List<ITicketModelListener> listeners = new ArrayList<ITicketModelListener>();

	@Override
	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
		this.connection = ticket.getConnection();
		this.goDate = ticket.getGoDate() != null ? ticket.getGoDate() : ticket.getConnectionDate();
		this.tariff = ticket.getTariff();
		setPlaces(ticket.getPlaces());
		firePlacesUpdated(multipledPlaces);
	}

	public TicketReservation getReservation() {
		return reservation;
	}

	public void setReservation(TicketReservation reservation) {
		this.reservation = reservation;
	}

	public TiConnection getConnection() {
		return connection;
	}

	public void setConnection(TiConnection connection) {
		this.connection = connection;
	}

	@Override
	public Date getGoDate() {
		return goDate;
	}

	public void setGoDate(Date goDate) {
		this.goDate = goDate;
	}

	/**
	 * The departure of the ticket's connection.
	 */
	@Override
	public Date getConnectionDate() {
		return ticket != null ? ticket.getConnectionDate() : null;
	}

	public Holder getHolder() {
		return ticket != null ? ticket.getHolder() : null;
	}

	@Override
	public Tariff getTariff() {
		return tariff;
	}

	public void setTariff(Tariff tariff) {
		this.tariff = tariff;
	}

	@Override
	public List<MultipledPlace> getMultipledPlaces() {
		return multipledPlaces;
	}

	public void setMultipledPlaces(List<MultipledPlace> multipledPlaces) {
		this.multipledPlaces = multipledPlaces;
	}

	public Collection<? extends IPlace> getRawPlaces() {
		return rawPlaces;
	}

	/**
	 * Keeps the places and groups like ones (same price, discount and cancellation) into place ×
	 * count, in the order of their first place.
	 */
	public void setPlaces(List<? extends IPlace> places) {
		this.rawPlaces = places;
		List<MultipledPlace> grouped = new ArrayList<MultipledPlace>();
		if (places != null) {
			for (IPlace place : places) {
				MultipledPlace group = findGroup(grouped, place);
				if (group != null) {
					group.setMultipler(group.getMultipler() + 1);
				} else {
					grouped.add(new MultipledPlace(1, place));
				}
			}
		}
		this.multipledPlaces = grouped;
	}

	private static MultipledPlace findGroup(List<MultipledPlace> groups, IPlace place) {
		for (MultipledPlace group : groups) {
			IPlace other = group.getPlace();
			if (other.getPrice() == place.getPrice() && other.isCancelled() == place.isCancelled()
					&& sameDiscount(other.getDiscount(), place.getDiscount())) {
				return group;
			}
		}
		return null;
	}

	private static boolean sameDiscount(Discount a, Discount b) {
		if (a == null || b == null) {
			return a == b;
		}
		return a.getName() == null ? b.getName() == null : a.getName().equals(b.getName());
	}

	/**
	 * @param sort whether the listener goes first
	 */
	@Override
	public void addListener(ITicketModelListener listener, boolean sort) {
		if (!listeners.contains(listener)) {
			if (sort) {
				listeners.add(0, listener);
			} else {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public void firePlacesUpdated(List<MultipledPlace> places) {
		for (ITicketModelListener listener : new ArrayList<ITicketModelListener>(listeners)) {
			listener.onPlacesUpdated(places);
		}
	}
}
