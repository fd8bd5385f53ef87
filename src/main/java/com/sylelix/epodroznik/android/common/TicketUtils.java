package com.sylelix.epodroznik.android.common;

import android.content.Context;

import com.sylelix.epodroznik.android.R;
import com.sylelix.epodroznik.android.common.ticket.interfaces.IPlaceData;
import com.sylelix.epodroznik.android.common.ticket.interfaces.ITicketData;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.ETicketType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.IPlace;
import com.sylelix.epodroznik.android.datamodel.MultipledPlace;
import com.sylelix.epodroznik.android.datamodel.Place;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.TariffPriceAfterDiscount;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.android.datamodel.TicketDetailedReservation;
import com.sylelix.epodroznik.android.datamodel.TicketReservation.EReservationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Rules about reservations, tickets, tariffs and discounts. Prices are in grosze.
 */
public final class TicketUtils {

    /**
     * How long after the connection's departure a ticket stays active when it names no end of
     * activity.
     */
    private static final long ACTIVE_THRESHOLD = 24L * 60 * 60 * 1000;

    private TicketUtils() {
    }

    /**
     * @return ROLLEDBACK when rolled back, UNPAYED when not paid, CANCELLED when every place of
     *         every ticket is cancelled, ACTIVE when a ticket is still active, ARCHIVAL otherwise
     */
    public static EReservationType getReservationType(TicketDetailedReservation reservation) {
        if (reservation.getRollbackDate() != null) {
            return EReservationType.ROLLEDBACK;
        }
        if (reservation.getPaymentDate() == null) {
            return EReservationType.UNPAYED;
        }
        boolean allCancelled = true;
        boolean anyActive = false;
        for (ITicketData ticket : reservation.getTicketData()) {
            ETicketType type = getTicketType(ticket);
            allCancelled &= type == ETicketType.CANCELLED;
            anyActive |= type == ETicketType.ACTIVE;
        }
        if (allCancelled) {
            return EReservationType.CANCELLED;
        }
        return anyActive ? EReservationType.ACTIVE : EReservationType.ARCHIVAL;
    }

    /**
     * @return the price of all tickets of the reservation (without the order fee)
     */
    public static int getReservationPrice(TicketDetailedReservation reservation) {
        int price = 0;
        for (Ticket ticket : reservation.getTickets()) {
            price += getTicketPrice(ticket);
        }
        return price;
    }

    /**
     * @return the price of all places of the ticket
     */
    public static int getTicketPrice(Ticket ticket) {
        int price = 0;
        for (Place place : ticket.getPlaces()) {
            price += place.getPrice();
        }
        return price;
    }

    /**
     * @return true when the time to pay for the reservation is over at the given moment
     */
    public static boolean isPaymenyTimeout(TicketDetailedReservation reservation, Date now) {
        Date timeout = reservation.getReservation().getPaymentTimeout();
        return timeout != null && !now.before(timeout);
    }

    /**
     * @return CANCELLED when every place is cancelled, ACTIVE until the end of the ticket's
     *         activity (see getActiveThresholdTimeInMillis when it names none), ARCHIVAL after it
     */
    public static ETicketType getTicketType(ITicketData ticket) {
        Collection<IPlaceData> places = ticket.getPlaceData();
        boolean allCancelled = places != null && !places.isEmpty();
        if (places != null) {
            for (IPlaceData place : places) {
                allCancelled &= place.getCancelDate() != null;
            }
        }
        if (allCancelled) {
            return ETicketType.CANCELLED;
        }
        long end;
        if (ticket.getEndOfTicketActivityDate() != null) {
            end = ticket.getEndOfTicketActivityDate().getTime();
        } else if (ticket.getConnectionDate() != null) {
            end = getActiveThresholdTimeInMillis(ticket.getConnectionDate());
        } else {
            return ETicketType.ACTIVE;
        }
        return System.currentTimeMillis() < end ? ETicketType.ACTIVE : ETicketType.ARCHIVAL;
    }

    /**
     * @return the moment a ticket of a connection departing at the given date stops being active
     */
    public static long getActiveThresholdTimeInMillis(Date connectionDate) {
        return connectionDate.getTime() + ACTIVE_THRESHOLD;
    }

    /**
     * @return true when the ticket's data (holder, date) may still be changed: it is active and
     *         its connection has not departed
     */
    public static boolean canBeChanged(Ticket ticket) {
        return getTicketType(ticket) == ETicketType.ACTIVE && !returnExpiryDatePassed(ticket);
    }

    /**
     * @return true when places of the ticket can no longer be returned: its connection has
     *         departed
     */
    public static boolean returnExpiryDatePassed(Ticket ticket) {
        Date departure = ticket.getConnectionDate();
        return departure != null && System.currentTimeMillis() >= departure.getTime();
    }

    public static int getPlacesCount(List<MultipledPlace> places) {
        int count = 0;
        for (MultipledPlace place : places) {
            count += place.getMultipler();
        }
        return count;
    }

    public static int getPlacesPrice(List<MultipledPlace> places) {
        int price = 0;
        for (MultipledPlace place : places) {
            price += place.getMultipler() * place.getPlace().getPrice();
        }
        return price;
    }

    /**
     * @return the cheapest tariff, null when there is none
     */
    public static Tariff getBestTarriff(List<Tariff> tariffs) {
        Tariff best = null;
        if (tariffs != null) {
            for (Tariff tariff : tariffs) {
                if (best == null || tariff.getPrice() < best.getPrice()) {
                    best = tariff;
                }
            }
        }
        return best;
    }

    /**
     * @return the cheapest of the tariffs the user may buy, null when there is none
     */
    public static Tariff getBestTarriffForCommonUser(List<Tariff> tariffs) {
        List<Tariff> available = new ArrayList<Tariff>();
        for (Tariff tariff : getTariffsAvailableForUser(tariffs)) {
            available.add(tariff);
        }
        return getBestTarriff(available);
    }

    /**
     * @return true when there is a tariff for a place
     */
    public static boolean anyPlaceTariffAvailable(List<Tariff> tariffs) {
        return tariffs != null && !tariffs.isEmpty();
    }

    /**
     * The server sends only the tariffs the user may buy: these are all tariffs of the list.
     *
     * @return the tariffs the user may buy (none for null)
     */
    public static Iterable<Tariff> getTariffsAvailableForUser(List<Tariff> tariffs) {
        return tariffs != null ? tariffs : new ArrayList<Tariff>();
    }

    /**
     * @return the "no discount" entry with the given name
     */
    public static Discount getZeroDiscount(String name) {
        Discount discount = new Discount();
        discount.setName(name);
        discount.setTravelGroupId(null);
        discount.setDefaultDis(true);
        return discount;
    }

    /**
     * @param discount null for no discount
     * @return the tariff with the lowest price after the discount among those that can be sold
     *         with it (the cheapest tariff when none can), null when there is none
     */
    public static Tariff getBestTariffForDiscount(List<Tariff> tariffs, Discount discount,
            List<TariffPriceAfterDiscount> pricesAfterDiscount) {
        Long travelGroupId = discount != null ? discount.getTravelGroupId() : null;
        Tariff best = null;
        int bestPrice = Integer.MAX_VALUE;
        if (tariffs != null) {
            for (Tariff tariff : tariffs) {
                if (isDiscountAvailableInTariff(travelGroupId, tariff.getPriceId(), pricesAfterDiscount)) {
                    int price = getPriceAfterDiscount(1, tariff, discount, pricesAfterDiscount);
                    if (price < bestPrice) {
                        bestPrice = price;
                        best = tariff;
                    }
                }
            }
        }
        return best != null ? best : getBestTarriff(tariffs);
    }

    /**
     * @param discount null for no discount; a percent or an amount (grosze) off the price of one place
     * @return the price of the given number of places of the tariff with the discount (the
     *         discount counts only when the tariff can be sold with it)
     */
    public static int getPriceAfterDiscount(int count, Tariff tariff, Discount discount,
            List<TariffPriceAfterDiscount> pricesAfterDiscount) {
        int price = tariff.getPrice();
        if (discount != null && !discount.isNoDiscount() && discount.getDiscountValue() != null
                && isDiscountAvailableInTariff(discount.getTravelGroupId(), tariff.getPriceId(), pricesAfterDiscount)) {
            float value = discount.getDiscountValue();
            if (Boolean.TRUE.equals(discount.isPercent())) {
                price = Math.round(price * (100 - value) / 100f);
            } else {
                price = Math.round(price - value);
            }
            price = Math.max(price, 0);
        }
        return count * price;
    }

    /**
     * @param travelGroupId the discount's travel group, null for no discount
     * @return true when the price (tariff) can be sold with the discount; true when no list is
     *         given
     */
    public static boolean isDiscountAvailableInTariff(Long travelGroupId, Long priceId,
            List<TariffPriceAfterDiscount> pricesAfterDiscount) {
        if (pricesAfterDiscount == null) {
            return true;
        }
        for (TariffPriceAfterDiscount entry : pricesAfterDiscount) {
            if (equal(entry.getPriceId(), priceId) && equal(entry.getTravelGroupId(), travelGroupId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Statutory discounts are always offered; the carriers' own ones only when the tariff allows
     * them and not on an on-board ticket machine's (bileterka) tariff.
     */
    public static boolean isDiscountValid(Discount discount, boolean isBileterkowaTariff, boolean allowNotGovDiscounts) {
        if (discount.isDefaultDis()) {
            return true;
        }
        return allowNotGovDiscounts && !isBileterkowaTariff;
    }

    /**
     * Prices the place anew: one place of the tariff with the place's discount.
     */
    public static void updatePlacePrice(IPlace place, Tariff tariff, StickSellingData sellingData) {
        place.setPrice(getPriceAfterDiscount(1, tariff, place.getDiscount(), sellingData.getTariffPricesAfterDiscount()));
    }

    public static String getTravellingEntityTypeTitle(Context context, ETravellingEntityType type) {
        switch (type) {
            case HUMAN:
                return context.getString(R.string.ep_str_travelling_entity_human);
            case DOG:
                return context.getString(R.string.ep_str_travelling_entity_dog);
            case BIKE:
                return context.getString(R.string.ep_str_travelling_entity_bike);
            case BAGGAGE:
                return context.getString(R.string.ep_str_travelling_entity_baggage);
            case SCOOTER:
                return context.getString(R.string.ep_str_travelling_entity_scooter);
            case PARCEL:
                return context.getString(R.string.ep_str_travelling_entity_parcel);
            default:
                return type.name();
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
