package com.sylelix.epodroznik.android.ui.components.forms.ticketdefine;

import com.sylelix.epodroznik.android.common.TicketUtils;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.EProductType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.MultipledPlaceOrder;
import com.sylelix.epodroznik.android.datamodel.MultipliedTicketOrder;
import com.sylelix.epodroznik.android.datamodel.PlaceOrder;
import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What is bought on one stick of a connection. The stick's tariffs are grouped in product tabs
 * (normal tickets, long-time tickets, parcels); each tab has its own rows of places, and the
 * active tab's rows are the ones ordered. A tab starts with one row: one person at the best tariff
 * for a common user.
 */
public class DefineTicketDataModel {

	/**
	 * The tariffs and the ordered places of one product.
	 */
	private static class ProductTab {
		final EProductType type;
		final List<Tariff> tariffs = new ArrayList<Tariff>();
		final List<MultipliedTicketOrder> tickets = new ArrayList<MultipliedTicketOrder>();
		final Map<Integer, String> placesErrors = new HashMap<Integer, String>();
		ETariffsDirection direction = ETariffsDirection.ANY;
		Tariff initialTariff;

		ProductTab(EProductType type) {
			this.type = type;
		}
	}

	private final StickWithSellingData stick;
	private final StickSellingData sellingData;
	private final int stickIndex;
	private final List<ProductTab> tabs = new ArrayList<ProductTab>();
	private int activeProductTab;

	/**
	 * @param sellingData what the stick is sold with; null when it is not sold
	 * @param stickIndex the stick's index in the connection
	 */
	public DefineTicketDataModel(StickWithSellingData stick, StickSellingData sellingData, int stickIndex) {
		this.stick = stick;
		this.sellingData = sellingData;
		this.stickIndex = stickIndex;
		if (sellingData != null && sellingData.getTariffes() != null) {
			for (Tariff tariff : sellingData.getTariffes()) {
				getTab(productOf(tariff)).tariffs.add(tariff);
			}
		}
		if (tabs.isEmpty()) {
			tabs.add(new ProductTab(EProductType.DEFAULT_PRODUCT));
		}
		for (int i = 0; i < tabs.size(); i++) {
			ProductTab tab = tabs.get(i);
			if (productRequiresOneTariffDirection(i)) {
				tab.direction = ETariffsDirection.THERE_ONLY;
			}
			// A person's tariff; a tab without one (parcels) starts with its own best tariff.
			List<Tariff> humanTariffs = ofType(getTariffList(i), ETravellingEntityType.HUMAN);
			tab.initialTariff = TicketUtils.getBestTarriffForCommonUser(humanTariffs.isEmpty() ? getTariffList(i) : humanTariffs);
			if (isSellable()) {
				tab.tickets.add(new MultipliedTicketOrder(tab.initialTariff, new MultipledPlaceOrder(1, new PlaceOrder()), stickIndex));
			}
		}
		updatePlacesPrice();
	}

	private static EProductType productOf(Tariff tariff) {
		if (tariff.getTravellingEntityType() == ETravellingEntityType.PARCEL) {
			return EProductType.PARCEL_PRODUCT;
		}
		return tariff.isLongTimeTicket() ? EProductType.LONG_TIME_TICKET : EProductType.DEFAULT_PRODUCT;
	}

	/**
	 * The tab of the product, added in the order DEFAULT, LONG_TIME, PARCEL.
	 */
	private ProductTab getTab(EProductType type) {
		int index = 0;
		for (; index < tabs.size(); index++) {
			if (tabs.get(index).type == type) {
				return tabs.get(index);
			}
			if (tabs.get(index).type.ordinal() > type.ordinal()) {
				break;
			}
		}
		ProductTab tab = new ProductTab(type);
		tabs.add(index, tab);
		return tab;
	}

	private static List<Tariff> ofType(List<Tariff> tariffs, ETravellingEntityType type) {
		List<Tariff> result = new ArrayList<Tariff>();
		for (Tariff tariff : tariffs) {
			if (tariff.getTravellingEntityType() == type) {
				result.add(tariff);
			}
		}
		return result;
	}

	public StickWithSellingData getStick() {
		return stick;
	}

	/**
	 * Tickets are sold for the stick: it has tariffs and no cause against selling.
	 */
	public boolean isSellable() {
		return sellingData != null && sellingData.getTariffes() != null && !sellingData.getTariffes().isEmpty()
				&& (stick.getTicketCauses() == null || stick.getTicketCauses().isEmpty());
	}

	public int getActiveProductTab() {
		return activeProductTab;
	}

	public void setActiveProductTab(int tab) {
		activeProductTab = tab;
	}

	public int getProductTabsCount() {
		return tabs.size();
	}

	public EProductType getProductTabType(int tab) {
		return tabs.get(tab).type;
	}

	public List<MultipliedTicketOrder> getActiveTabTickets() {
		return getTickets(activeProductTab);
	}

	/**
	 * The rows of places of the tab, to change in place.
	 */
	public List<MultipliedTicketOrder> getTickets(int tab) {
		return tabs.get(tab).tickets;
	}

	/**
	 * The tab's tariffs of its chosen direction (all of them for ANY).
	 */
	public List<Tariff> getTariffList(int tab) {
		ProductTab productTab = tabs.get(tab);
		if (productTab.direction == ETariffsDirection.ANY) {
			return productTab.tariffs;
		}
		List<Tariff> result = new ArrayList<Tariff>();
		for (Tariff tariff : productTab.tariffs) {
			if (tariff.isThereAndBack() == (productTab.direction == ETariffsDirection.THERE_AND_BACK)) {
				result.add(tariff);
			}
		}
		return result;
	}

	public List<Discount> getDiscountList(int tab) {
		List<Discount> discounts = sellingData != null ? sellingData.getDiscounts() : null;
		return discounts != null ? discounts : new ArrayList<Discount>();
	}

	/**
	 * The places of the stick not yet taken by the active tab's rows.
	 */
	public int getFreePlaces() {
		int free = sellingData != null ? sellingData.getUnoccupaedPlaces() : 0;
		return Math.max(0, free - countPlaces(getActiveTabTickets(), null));
	}

	/**
	 * A dynamic tariff is sold only for the stick's price's places (less those of its rows); the
	 * others share the stick's free places.
	 */
	public int getFreePlacesInTariff(Tariff tariff) {
		if (tariff.isDynamicTariff()) {
			int left = stick.getFreePlacesForStickPrice() - countPlaces(getActiveTabTickets(), tariff);
			return Math.max(0, Math.min(getFreePlaces(), left));
		}
		return getFreePlaces();
	}

	private static int countPlaces(List<MultipliedTicketOrder> tickets, Tariff tariff) {
		int count = 0;
		for (MultipliedTicketOrder ticket : tickets) {
			if (tariff == null || (ticket.getTariff() != null && tariff.getPriceId().equals(ticket.getTariff().getPriceId()))) {
				count += ticket.getMultipliedPlace().getMultipler();
			}
		}
		return count;
	}

	/**
	 * The kinds of place the tab's tariffs are for (a new list, in the tariffs' order).
	 */
	public List<ETravellingEntityType> getAvailableTravelingEntitiyTypes(int tab) {
		List<ETravellingEntityType> types = new ArrayList<ETravellingEntityType>();
		for (Tariff tariff : getTariffList(tab)) {
			if (!types.contains(tariff.getTravellingEntityType())) {
				types.add(tariff.getTravellingEntityType());
			}
		}
		return types;
	}

	public void setPlacesError(String message, int tab, int placeIndex) {
		tabs.get(tab).placesErrors.put(placeIndex, message);
	}

	public String getPlacesError(int tab, int placeIndex) {
		return tabs.get(tab).placesErrors.get(placeIndex);
	}

	/**
	 * Prices each place of the rows by its tariff and discount.
	 */
	public void updatePlacesPrice() {
		if (sellingData == null) {
			return;
		}
		for (ProductTab tab : tabs) {
			for (MultipliedTicketOrder ticket : tab.tickets) {
				PlaceOrder place = ticket.getMultipliedPlace().getPlace();
				if (ticket.getTariff() == null) {
					place.setPrice(0);
					continue;
				}
				place.setPrice(TicketUtils.getPriceAfterDiscount(1, ticket.getTariff(), place.getDiscount(),
						sellingData.getTariffPricesAfterDiscount()));
			}
		}
	}

	/**
	 * The rides of the stick, with their carriers.
	 */
	public List<SubStickSellingData> getSubStickSellingDataList() {
		if (sellingData != null && sellingData.getSubStickSellingDataList() != null) {
			return sellingData.getSubStickSellingDataList();
		}
		List<SubStickSellingData> rides = new ArrayList<SubStickSellingData>();
		if (stick.getSimpleSticks() != null) {
			for (Stick simpleStick : stick.getSimpleSticks()) {
				SubStickSellingData ride = new SubStickSellingData();
				ride.setSourceStop(simpleStick.getSourceStop());
				ride.setTargetStop(simpleStick.getTargetStop());
				rides.add(ride);
			}
		}
		return rides;
	}

	public boolean getDisplaySimpleSticksAsOne() {
		return false;
	}

	public StickSellingData getTicketSellingData() {
		return sellingData;
	}

	/**
	 * A long-time ticket is for one place.
	 */
	public boolean isOnlyOneSeatPerTicket(int tab) {
		return getProductTabType(tab) == EProductType.LONG_TIME_TICKET;
	}

	public boolean showOneSeatPerTicketInfo(int tab) {
		return isOnlyOneSeatPerTicket(tab);
	}

	/**
	 * The user changed the tab's rows: they are no longer the one person at the first tariff.
	 */
	public boolean isModifiedByUser(int tab, int stickIndex) {
		List<MultipliedTicketOrder> tickets = getTickets(tab);
		if (tickets.size() != 1) {
			return true;
		}
		MultipliedTicketOrder ticket = tickets.get(0);
		return ticket.getMultipliedPlace().getMultipler() != 1 || ticket.getTariff() != tabs.get(tab).initialTariff
				|| ticket.getMultipliedPlace().getPlace().getDiscount() != null;
	}

	public ETariffsDirection getProductTariffDirection(int tab) {
		return tabs.get(tab).direction;
	}

	public void setSelectedTariffDirection(int tab, ETariffsDirection direction) {
		tabs.get(tab).direction = direction;
	}

	/**
	 * A product with both one-way and return tariffs is sold in one direction at a time.
	 */
	public boolean productRequiresOneTariffDirection(int tab) {
		boolean thereOnly = false;
		boolean thereAndBack = false;
		for (Tariff tariff : tabs.get(tab).tariffs) {
			thereAndBack |= tariff.isThereAndBack();
			thereOnly |= !tariff.isThereAndBack();
		}
		return thereOnly && thereAndBack;
	}

	public boolean isTariffDirectionChangePossible(int tab) {
		return productRequiresOneTariffDirection(tab);
	}
}
