package com.sylelix.epodroznik.android.ui.components.forms.ticketView.datamodel;

import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.IPlace;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.ui.components.forms.PlaceDataModel;

import java.util.LinkedList;
import java.util.List;

/**
 * Model of a ticket still being edited: selling data, tariff and place-list errors, and places
 * added or removed since the last fill.
 */
public class UncommitedTicketDataModel extends TicketDataModel {

	private String tariffError;
	private String placesError;

	private StickSellingData ticketSellingData;

	/** Lista z miejscami dodanymi do listy miejsc z przeszłości */
	private List<IPlace> addedPlaces;

	/** Lista z miejscami które są do usunięcia z listy miejsc */
	private List<IPlace> removedPlaces;

	@Override
	public Tariff getTariff() {
		// if tariff is not set at this moment but tariffData is set, try to update
		// tariff by using best available match
		if (super.getTariff() == null && ticketSellingData != null) {
			// Reading the tariff can set it, and setTariff may in turn recompute and trim the
			// place list.
			setTariff(TicketUtils.getBestTarriff(ticketSellingData.getTariffes()));
		}

		return super.getTariff();
	}
	
	@Override
	public void setTariff(Tariff tariff) {
		super.setTariff(tariff);
		// With no selling data, place prices are left untouched.
		if (tariff != null && ticketSellingData != null) {
			setUpdatePlacesTarriff(tariff);
		}
	}

	/**
	 * @return the ticketSellingData
	 */
	public StickSellingData getTicketSellingData() {
		return ticketSellingData;
	}

	/**
	 * @param ticketSellingData
	 *            the ticketSellingData to set
	 */
	public void setTicketSellingData(StickSellingData ticketSellingData) {
		this.ticketSellingData = ticketSellingData;
		
		// getTariff() already tries the best match once ticketSellingData is set, so this branch
		// only repeats it if that attempt left the tariff null.
		if (getTariff() == null && ticketSellingData != null) {
			setTariff(TicketUtils.getBestTarriff(ticketSellingData.getTariffes()));
		}
	}

	/**
	 * @return the tariffError
	 */
	public String getTariffError() {
		return tariffError;
	}

	/**
	 * @param tariffError
	 *            the tariffError to set
	 */
	public void setTariffError(String tariffError) {
		this.tariffError = tariffError;
	}

	/**
	 * @return the placesError
	 */
	public String getPlacesError() {
		return placesError;
	}

	/**
	 * @param placesError
	 *            the placesError to set
	 */
	public void setPlacesError(String placesError) {
		this.placesError = placesError;
	}

	/**
	 * @return lista miejsc dodana do liska miejsc z przeszłości
	 */
	public List<IPlace> getAddedPlaces() {
		return addedPlaces;
	}

	public void setAddedPlaces(List<IPlace> addedPlaces) {
		this.addedPlaces = addedPlaces;
	}

	public List<IPlace> getRemovedPlaces() {
		return removedPlaces;
	}

	public void setRemovedPlaces(List<IPlace> removedPlaces) {
		this.removedPlaces = removedPlaces;
	}

	/**
	 * Czyści listy miejsc dodanych i usuniętych
	 * 
	 */
	public void clearModifiedLists() {
		// Both lists must be non-null first, as set by fill or the setters, or this throws.
		addedPlaces.clear();
		removedPlaces.clear();
	}
	
	/**
	 * Method to update places price for multiple place.
	 * 
	 * @param tariff tariff to use for update
	 */
	private void setUpdatePlacesTarriff(Tariff tariff) {
		// Runs only for a non-empty list and a tariff whose getNotGovDiscountValid() is false.
		if (getMultipledPlaces() != null && getMultipledPlaces().size() > 0 && !tariff.getNotGovDiscountValid()) {
			List<MultipledPlace> listCopy = new LinkedList<MultipledPlace>();
			for (MultipledPlace order : getMultipledPlaces()) {
				IPlace place = order.getPlace();
				// Only places with no discount or the default one are kept; the others drop out of
				// the multipled list.
				if (place.getDiscount() == null || place.getDiscount().isDefaultDis()) {
					listCopy.add(order);	
				}
				// Every place is repriced, including those about to be dropped.
				TicketUtils.updatePlacePrice(order.getPlace(), getTariff(),	ticketSellingData);
			}
			
			setMultipledPlaces(listCopy);
		}
	}

	/**
	 * Metoda wywołana z zewnątrz, uaktualnia listę miejsc
	 * 
	 * @param pModel
	 */
	public void fill(PlaceDataModel pModel) {
		// Copies into fresh lists, so later changes to pModel's lists do not reach this model;
		// null or empty input gives an empty list, never null.
		List<IPlace> places = new LinkedList<IPlace>();

		if (pModel.getPlaces() != null && !pModel.getPlaces().isEmpty()) {
			places.addAll(pModel.getPlaces());
		}

		setPlaces(places);

		List<IPlace> removedPlaces = new LinkedList<IPlace>();

		if (pModel.getRemovedPlaces() != null && !pModel.getRemovedPlaces().isEmpty()) {
			removedPlaces.addAll(pModel.getRemovedPlaces());
		}

		setRemovedPlaces(removedPlaces);

		List<IPlace> addedPlaces = new LinkedList<IPlace>();

		if (pModel.getAddedPlaces() != null && !pModel.getAddedPlaces().isEmpty()) {
			addedPlaces.addAll(pModel.getAddedPlaces());
		}

		setAddedPlaces(addedPlaces);
	}

	/**
	 * Tworzy ceny dla każdego miejsca na podstawie taryfy i danych
	 */
	public void updatePlacesPrice() {
		// Without selling data, prices are not recomputed.
		if (isSellable()) {
			for (MultipledPlace order : getMultipledPlaces()) {
				TicketUtils.updatePlacePrice(order.getPlace(), getTariff(), ticketSellingData);
			}
		}
		
		// Listeners are notified even when prices were not recomputed.
		firePlacesUpdated(getMultipledPlaces());
	}
	
	/**
	 * Is current data sellable
	 * @return is sellable? <code>true</code> if data sellable
	 */
	public boolean isSellable() {
		return getTicketSellingData() != null;
	}
}
