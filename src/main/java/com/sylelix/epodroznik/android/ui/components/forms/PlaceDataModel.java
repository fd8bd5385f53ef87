/*
 * Tracks the places chosen for a ticket together with a change log: the current list, the places
 * added and removed since loading, and a count of free places. Listeners are told about each add,
 * remove and list replacement, and a newly added listener at once receives the discounts and the
 * current list. fill rebuilds all of this from an UncommitedTicketDataModel, and selling data must
 * be set before addListener because discounts are read from it.
 */
package com.sylelix.epodroznik.android.ui.components.forms;

import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.IPlace;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel.UncommitedTicketDataModel;

import java.util.LinkedList;
import java.util.List;

public class PlaceDataModel {

	public interface IPlaceModelListener {
		public void onPlaceAdded(IPlace place);

		public void onPlaceRemoved(IPlace place);

		public void onPlacesListChanged(List<IPlace> places);

		public void onDiscountsListChanged(List<Discount> discounts);
	}

	/**
	 * Listeners are notified in registration order.
	 */
	private List<IPlaceModelListener> listenerList = new LinkedList<PlaceDataModel.IPlaceModelListener>();
	private List<IPlace> places;
	private List<IPlace> addedPlaces;
	private List<IPlace> removedPlaces;
	private int unoccupatedPlaces;
	private StickSellingData sellingData;
	private Tariff tariff;

	public void addListener(IPlaceModelListener listener) {
		listenerList.add(listener);
		listener.onDiscountsListChanged(sellingData.getDiscounts());
		listener.onPlacesListChanged(places);

	}

	public void removeListener(IPlaceModelListener listener) {
		listenerList.remove(listener);
	}

	/**
	 * Adds to both the current and added lists and lowers the free count by one; for example, 3
	 * free becomes 2. Duplicates are accepted and the count has no lower bound.
	 */
	public void addPlace(IPlace order) {
		places.add(order);
		addedPlaces.add(order);
		unoccupatedPlaces--;
		for (IPlaceModelListener l : listenerList)
			l.onPlaceAdded(order);
	}

	/**
	 * Removing a place added in this session only cancels its addition; otherwise it is logged as
	 * removed. For example, after loading A and adding B, removing B leaves both logs empty, while
	 * removing A logs A as removed. The free count rises by one in either case.
	 */
	public void removePlace(IPlace order) {
		if (addedPlaces.contains(order))
			addedPlaces.remove(order);
		else
			removedPlaces.add(order);

		places.remove(order);
		unoccupatedPlaces++;
		for (IPlaceModelListener l : listenerList)
			l.onPlaceRemoved(order);
	}

	/**
	 * Afterwards the change getters return null, and addPlace, removePlace and toString need the
	 * lists set again.
	 */
	public void clearModifiedLists() {
		addedPlaces = null;
		removedPlaces = null;
	}

	public List<IPlace> getAddedPlaces() {
		return addedPlaces;
	}

	public List<IPlace> getRemovedPlaces() {
		return removedPlaces;
	}

	public int getUnoccupatedPlaces() {
		return unoccupatedPlaces;
	}

	public List<IPlace> getPlaces() {
		return places;
	}

	/**
	 * The change logs are cleared even when the argument is null; a null list keeps the old places
	 * and notifies no one.
	 */
	public void setPlaces(List<IPlace> places) {
		clearModifiedLists();
		if (places != null) {
			this.places = places;
			for (IPlaceModelListener l : listenerList)
				l.onPlacesListChanged(places);
		}
	}

	public void setTariff(Tariff tariff) {
		this.tariff = tariff;
	}

	public Tariff getTariff() {
		return tariff;
	}

	public void setSellingData(StickSellingData sellingData) {
		this.sellingData = sellingData;
		// Resets the free count from the selling data, discarding earlier adds and removes.
		unoccupatedPlaces = sellingData.getUnoccupaedPlaces();
	}

	public StickSellingData getSellingData() {
		return sellingData;
	}

	public void setAddedPlaces(List<IPlace> addedPlaces) {
		this.addedPlaces = addedPlaces;
	}

	public void setRemovedPlaces(List<IPlace> removedPlaces) {
		this.removedPlaces = removedPlaces;
	}

	public void setUnoccupatedPlaces(int unoccupatedPlaces) {
		this.unoccupatedPlaces = unoccupatedPlaces;
	}

	@Override
	public String toString() {
		// Needs all three lists to be non-null.
		return "[PlaceDataModel: Places summary, Total:" + places.size() + " Added:" + addedPlaces.size()
				+ " Removed:" + removedPlaces.size() + "]";
	}

	/**
	 * Copies each list from the ticket model into new lists, so later edits here don't touch the
	 * model's lists. setPlaces nulls the change logs and notifies listeners before the copied logs
	 * are set. setSellingData resets the free count, which is then overwritten: 10 free places
	 * with 3 raw places gives 7.
	 */
	public void fill(UncommitedTicketDataModel tModel) {
		List<IPlace> places = new LinkedList<IPlace>();
		if (tModel.getRawPlaces() != null && !tModel.getRawPlaces().isEmpty())
			places.addAll(tModel.getRawPlaces());
		setPlaces(places);
		List<IPlace> removedPlaces = new LinkedList<IPlace>();
		if (tModel.getRemovedPlaces() != null && !tModel.getRemovedPlaces().isEmpty())
			removedPlaces.addAll(tModel.getRemovedPlaces());
		setRemovedPlaces(removedPlaces);
		List<IPlace> addedPlaces = new LinkedList<IPlace>();
		if (tModel.getAddedPlaces() != null && !tModel.getAddedPlaces().isEmpty())
			addedPlaces.addAll(tModel.getAddedPlaces());
		setAddedPlaces(addedPlaces);
		setSellingData(tModel.getTicketSellingData());
		setTariff(tModel.getTariff());
		int unoccupatedPlaces;
		// A null or empty raw list keeps the full free count from the selling data.
		if (tModel.getRawPlaces() == null || tModel.getRawPlaces().isEmpty())
			unoccupatedPlaces = tModel.getTicketSellingData().getUnoccupaedPlaces();
		else
			unoccupatedPlaces = tModel.getTicketSellingData().getUnoccupaedPlaces() - tModel.getRawPlaces().size();
		setUnoccupatedPlaces(unoccupatedPlaces);

	}
}
