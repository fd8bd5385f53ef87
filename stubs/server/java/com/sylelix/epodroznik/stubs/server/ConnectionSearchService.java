/*
 * Part of the replacement of the app's server, which cannot be had here (a stand-in for the tests and the
 * start example; see ReplacementServer).
 */
package com.sylelix.epodroznik.stubs.server;

import com.sylelix.epodroznik.android.datamodel.CarrierCard;
import com.sylelix.epodroznik.android.datamodel.Duration;
import com.sylelix.epodroznik.android.datamodel.EBuyTicketType;
import com.sylelix.epodroznik.android.datamodel.ESearchCarrierTypes;
import com.sylelix.epodroznik.android.datamodel.ETravelType;
import com.sylelix.epodroznik.android.datamodel.ETravellingEntityType;
import com.sylelix.epodroznik.android.datamodel.Discount;
import com.sylelix.epodroznik.android.datamodel.PriceDiscount;
import com.sylelix.epodroznik.android.datamodel.SearchingResultWithSellingData;
import com.sylelix.epodroznik.android.datamodel.SellingData;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.datamodel.StickPriceDetails;
import com.sylelix.epodroznik.android.datamodel.StickSellingData;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.StopInTime;
import com.sylelix.epodroznik.android.datamodel.SubStickSellingData;
import com.sylelix.epodroznik.android.datamodel.Tariff;
import com.sylelix.epodroznik.android.datamodel.TariffPriceAfterDiscount;
import com.sylelix.epodroznik.android.datamodel.TariffTicketManagementData;
import com.sylelix.epodroznik.android.datamodel.suggestions.Address;
import com.sylelix.epodroznik.android.datamodel.suggestions.ESugesstionType;
import com.sylelix.epodroznik.android.datamodel.suggestions.LineSuggestion;
import com.sylelix.epodroznik.android.datamodel.suggestions.TTStopSuggestion;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.businessLogic.webService.data.PListImpl;
import com.sylelix.epodroznik.businessLogic.webService.data.objectTracing.PWSObjectTraceParams;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The replacement server's side of the search calls (connections, their prices, timetables),
 * over the timetable of ServerData: each run of a line goes every day; a connection is a ride on
 * one run between a stop of the "from" place and a later stop of the "to" place. A place is a stop
 * (by its name), a city (all its stops, by its name) or, without a name, the nearest stop within
 * 2 km of its position. Prices, in grosze (floats too, as the app reads them): the line's price of
 * a kilometre times the distance along the run; the tariffs are the discounts off it.
 */
public class ConnectionSearchService {

    /**
     * Connections in one answer of the search.
     */
    static final int PAGE_SIZE = 3;
    private static final long MINUTE = 60 * 1000L;
    private static final double NEAREST_STOP_KM = 2;

    private final ServerData data;

    public ConnectionSearchService(ServerData data) {
        this.data = data;
    }

    /**
     * A ride on a run from the stop at index from to the one at index to, on a day.
     */
    private class Ride {
        final ServerData.Line line;
        final ServerData.Run run;
        final int from;
        final int to;
        final Date departure;
        final Date arrival;

        Ride(ServerData.Line line, ServerData.Run run, int from, int to, Date day) {
            this.line = line;
            this.run = run;
            this.from = from;
            this.to = to;
            Date[] times = runTimes(run, day);
            this.departure = times[2 * from + 1];
            this.arrival = times[2 * to];
        }

        int resultId() {
            return (int) (run.id * 10000 + from * 100 + to);
        }
    }

    public SearchingResultWithSellingData searchConnections(String fromName, Double fromLatitude, Double fromLongitude,
            String toName, Double toLatitude, Double toLongitude, Date time, boolean arrival,
            List<ESearchCarrierTypes> carrierTypes, boolean onlySellable, final ETravelType travelType) {
        List<Long> fromStops = findStops(fromName, fromLatitude, fromLongitude);
        List<Long> toStops = findStops(toName, toLatitude, toLongitude);
        List<Ride> rides = new ArrayList<Ride>();
        for (int dayShift = -1; dayShift <= 1; dayShift++) {
            Date day = startOfDay(time, dayShift);
            for (ServerData.Line line : data.lines) {
                if (!carrierTypeWanted(line, carrierTypes)
                        || (onlySellable && sellingStatus(line) != SingleSearchingResult.ESellingStatus.SELLABLE)) {
                    continue;
                }
                for (ServerData.Run run : line.runs) {
                    for (int i = 0; i < run.stopTimes.size(); i++) {
                        for (int j = i + 1; j < run.stopTimes.size(); j++) {
                            if (fromStops.contains(run.stopTimes.get(i).stopId) && toStops.contains(run.stopTimes.get(j).stopId)) {
                                Ride ride = new Ride(line, run, i, j, day);
                                if (arrival ? !ride.arrival.after(time) : !ride.departure.before(time)) {
                                    rides.add(ride);
                                }
                            }
                        }
                    }
                }
            }
        }
        // FAST: the shortest rides first; COMFORTABLE: the fewest changes first, and a connection
        // here is one ride, without changes, so that order is the normal one
        Collections.sort(rides, new Comparator<Ride>() {
            @Override
            public int compare(Ride a, Ride b) {
                int shorter = travelType != ETravelType.FAST ? 0 : Long.compare(a.arrival.getTime() - a.departure.getTime(),
                        b.arrival.getTime() - b.departure.getTime());
                return shorter != 0 ? shorter : arrival ? b.arrival.compareTo(a.arrival) : a.departure.compareTo(b.departure);
            }
        });
        List<Ride> page = new ArrayList<Ride>(rides.subList(0, Math.min(PAGE_SIZE, rides.size())));
        if (arrival && travelType != ETravelType.FAST) {
            Collections.reverse(page);
        }

        SearchingResultWithSellingData answer = new SearchingResultWithSellingData();
        List<SingleSearchingResult> results = new ArrayList<SingleSearchingResult>();
        long earliestArrival = time.getTime();
        long latestDeparture = time.getTime();
        for (Ride ride : page) {
            results.add(toResult(ride));
            earliestArrival = Math.min(earliestArrival, ride.arrival.getTime());
            latestDeparture = Math.max(latestDeparture, ride.departure.getTime());
        }
        answer.setResults(results);
        answer.setResultsId(UUID.randomUUID().toString());
        answer.setNextBackwardTimestamp(earliestArrival - MINUTE);
        answer.setNextForwardTimestamp(latestDeparture + MINUTE);
        return answer;
    }

    private SingleSearchingResult toResult(Ride ride) {
        ServerData.Carrier carrier = carrier(ride.line.carrierId);
        Stick stick = new Stick();
        stick.setSourceStop(stopInTime(ride.run.stopTimes.get(ride.from), null, ride.departure));
        stick.setTargetStop(stopInTime(ride.run.stopTimes.get(ride.to), ride.arrival, null));
        stick.setConnectionDateTime(ride.departure);
        StickWithSellingData sellable = new StickWithSellingData();
        List<Stick> simpleSticks = new ArrayList<Stick>();
        simpleSticks.add(stick);
        sellable.setSimpleSticks(simpleSticks);
        float price = price(ride);
        sellable.setPrice(price);
        sellable.setDefaultStickPrice(price);

        SingleSearchingResult result = new SingleSearchingResult();
        result.setId(ride.resultId());
        List<StickWithSellingData> sticks = new ArrayList<StickWithSellingData>();
        sticks.add(sellable);
        result.setSticks(sticks);
        result.setGoDate(new Timestamp(ride.departure.getTime()));
        result.setConnectionDate(new Timestamp(ride.departure.getTime()));
        Duration duration = new Duration();
        long minutes = (ride.arrival.getTime() - ride.departure.getTime()) / MINUTE;
        duration.setDays((int) (minutes / (24 * 60)));
        duration.setHours((int) (minutes / 60 % 24));
        duration.setMinutes((int) (minutes % 60));
        result.setTotalJourneyTime(duration);
        com.sylelix.epodroznik.android.datamodel.Line line = new com.sylelix.epodroznik.android.datamodel.Line();
        line.setName(ride.line.name);
        List<com.sylelix.epodroznik.android.datamodel.Line> lines = new ArrayList<com.sylelix.epodroznik.android.datamodel.Line>();
        lines.add(line);
        result.setLines(lines);
        result.setSearchDate(new Date());
        result.setResultCanBeBought(sellingStatus(ride.line));
        // the trace the app sends back when the result is bought: its id, as text
        PWSObjectTraceParams trace = new PWSObjectTraceParams();
        trace.setObjectTraceDataBag(String.valueOf(result.getId()).getBytes(StandardCharsets.UTF_8));
        result.setTraceObject(trace);
        if (carrier != null && carrier.saleUrl != null) {
            result.setBuyTicketType(EBuyTicketType.EXTERNAL);
            // the bag of a result sold in the carrier's own system is the carrier id, as text
            result.setExternalSaleSystemLinkDataBag(String.valueOf(carrier.id).getBytes(StandardCharsets.UTF_8));
        } else {
            result.setBuyTicketType(EBuyTicketType.INTERNAL);
        }
        return result;
    }

    /**
     * The prices of the sticks of the connection with the result id (one stick: the ride), with
     * its carrier's card and the tariffs.
     */
    public PListImpl<StickPriceDetails> getConnectionPriceDetails(int resultId) {
        PListImpl<StickPriceDetails> answer = new PListImpl<StickPriceDetails>();
        for (ServerData.Line line : data.lines) {
            for (ServerData.Run run : line.runs) {
                if (run.id == resultId / 10000) {
                    Ride ride = new Ride(line, run, resultId / 100 % 100, resultId % 100, startOfDay(new Date(), 0));
                    int price = price(ride);
                    StickPriceDetails details = new StickPriceDetails();
                    details.setWholePrice((float) price);
                    List<PriceDiscount> discounts = new ArrayList<PriceDiscount>();
                    List<Tariff> tariffs = new ArrayList<Tariff>();
                    for (ServerData.Tariff tariff : data.tariffs) {
                        int after = Math.round(price * (100 - tariff.discountPercent) / 100f);
                        if (tariff.discountPercent > 0) {
                            PriceDiscount discount = new PriceDiscount();
                            discount.setName(tariff.name);
                            discount.setPercent(true);
                            discount.setDiscountValue((float) tariff.discountPercent);
                            discount.setValueAfterDiscount(after);
                            discount.setDicountDiff((float) (price - after));
                            discount.setDefaultDis(true);
                            discounts.add(discount);
                        }
                        Tariff appTariff = new Tariff();
                        appTariff.setPriceId(tariff.id);
                        appTariff.setName(tariff.name);
                        appTariff.setPrice(after);
                        TariffTicketManagementData management = new TariffTicketManagementData();
                        management.setReturnConditionsTitle("Zwrot biletu");
                        management.setReturnConditionsDescription("Do godziny przed odjazdem.");
                        appTariff.setTicketManagementData(management);
                        tariffs.add(appTariff);
                    }
                    details.setDiscounts(discounts);
                    details.setTariffs(tariffs);
                    ServerData.Carrier carrier = carrier(line.carrierId);
                    if (carrier != null) {
                        CarrierCard card = new CarrierCard();
                        card.setCarrierId(carrier.id);
                        card.setCarrierName(carrier.name);
                        card.setAddress(new Address());
                        details.setCarrierCard(card);
                    }
                    answer.add(details);
                }
            }
        }
        return answer;
    }

    /**
     * The stops of the lines in the city (any city for null) whose line name or stop name begins
     * with the pattern, ignoring case; each with its line.
     */
    public PListImpl<TTStopSuggestion> getTimeTableStopSuggestions(String pattern, Long cityId) {
        String prefix = pattern == null ? "" : pattern.trim().toLowerCase(Locale.ROOT);
        PListImpl<TTStopSuggestion> answer = new PListImpl<TTStopSuggestion>();
        for (ServerData.Line line : data.lines) {
            List<ServerData.StopTime> firstRun = line.runs.isEmpty() ? null : line.runs.get(0).stopTimes;
            List<Long> listed = new ArrayList<Long>();
            for (ServerData.Run run : line.runs) {
                for (ServerData.StopTime stopTime : run.stopTimes) {
                    ServerData.Stop stop = stop(stopTime.stopId);
                    if (stop == null || listed.contains(stop.id) || (cityId != null && stop.cityId != cityId)
                            || !(line.name.toLowerCase(Locale.ROOT).startsWith(prefix)
                                    || stop.name.toLowerCase(Locale.ROOT).startsWith(prefix))) {
                        continue;
                    }
                    listed.add(stop.id);
                    LineSuggestion lineSuggestion = new LineSuggestion();
                    lineSuggestion.setId(line.id);
                    lineSuggestion.setName(line.name);
                    ServerData.Carrier carrier = carrier(line.carrierId);
                    lineSuggestion.setCarrierName(carrier != null ? carrier.name : null);
                    lineSuggestion.setTargetLine(stop(firstRun.get(firstRun.size() - 1).stopId).name);
                    TTStopSuggestion suggestion = new TTStopSuggestion();
                    suggestion.setId(stop.id);
                    suggestion.setCityId(stop.cityId);
                    suggestion.setStopName(stop.name);
                    suggestion.setCityAdditionalInfo(city(stop.cityId));
                    suggestion.setLatitude(stop.latitude);
                    suggestion.setLongitude(stop.longitude);
                    suggestion.setType(isRail(line) ? ESugesstionType.RAIL_STOP : ESugesstionType.BUS_STOP);
                    suggestion.setParent(lineSuggestion);
                    answer.add(suggestion);
                }
            }
        }
        return answer;
    }

    /**
     * The departures ("HH:mm", in order) of the line's runs from the stop; every run goes daily,
     * so the day does not change them.
     */
    public PListImpl<String> getTimeTable(String lineName, String stopName, Date date) {
        PListImpl<String> answer = new PListImpl<String>();
        for (ServerData.Line line : data.lines) {
            if (!line.name.equals(lineName)) {
                continue;
            }
            for (ServerData.Run run : line.runs) {
                for (ServerData.StopTime stopTime : run.stopTimes) {
                    ServerData.Stop stop = stop(stopTime.stopId);
                    if (stopTime.departure != null && stop != null && stop.name.equals(stopName)) {
                        answer.add(stopTime.departure);
                    }
                }
            }
        }
        Collections.sort(answer);
        return answer;
    }

    private List<Long> findStops(String name, Double latitude, Double longitude) {
        List<Long> found = new ArrayList<Long>();
        if (name != null) {
            for (ServerData.City city : data.cities) {
                if (city.name.equalsIgnoreCase(name.trim())) {
                    for (ServerData.Stop stop : data.stops) {
                        if (stop.cityId == city.id) {
                            found.add(stop.id);
                        }
                    }
                }
            }
            for (ServerData.Stop stop : data.stops) {
                if (stop.name.equalsIgnoreCase(name.trim())) {
                    found.add(stop.id);
                }
            }
        } else if (latitude != null && longitude != null) {
            ServerData.Stop nearest = null;
            for (ServerData.Stop stop : data.stops) {
                if (nearest == null || km(stop.latitude, stop.longitude, latitude, longitude)
                        < km(nearest.latitude, nearest.longitude, latitude, longitude)) {
                    nearest = stop;
                }
            }
            if (nearest != null && km(nearest.latitude, nearest.longitude, latitude, longitude) <= NEAREST_STOP_KM) {
                found.add(nearest.id);
            }
        }
        return found;
    }

    private static boolean isRail(ServerData.Line line) {
        return line.transportType == ETransportType.TRAIN_FAST || line.transportType == ETransportType.TRAIN_FASTER
                || line.transportType == ETransportType.TRAIN_NORMAL;
    }

    private static ESearchCarrierTypes carrierType(ServerData.Line line) {
        if (isRail(line)) {
            return ESearchCarrierTypes.RAIL;
        }
        if (line.transportType == ETransportType.TRAM || line.transportType == ETransportType.METRO) {
            return ESearchCarrierTypes.CITY;
        }
        return line.transportType == ETransportType.BUS_NORMAL ? ESearchCarrierTypes.COACH : ESearchCarrierTypes.MINIBUS;
    }

    /**
     * No types, or ALL, means any line.
     */
    private static boolean carrierTypeWanted(ServerData.Line line, List<ESearchCarrierTypes> carrierTypes) {
        return carrierTypes == null || carrierTypes.isEmpty() || carrierTypes.contains(ESearchCarrierTypes.ALL)
                || carrierTypes.contains(carrierType(line));
    }

    /**
     * A ride is on sale (in the app, or in the carrier's own system) unless its line is not sold.
     */
    private static SingleSearchingResult.ESellingStatus sellingStatus(ServerData.Line line) {
        return line.sold ? SingleSearchingResult.ESellingStatus.SELLABLE : SingleSearchingResult.ESellingStatus.NOT_SELLABLE;
    }

    /**
     * The normal price of the ride in grosze: the line's price of a kilometre times the straight
     * distances between the stops along the run.
     */
    private int price(Ride ride) {
        double km = 0;
        for (int i = ride.from; i < ride.to; i++) {
            ServerData.Stop a = stop(ride.run.stopTimes.get(i).stopId);
            ServerData.Stop b = stop(ride.run.stopTimes.get(i + 1).stopId);
            km += km(a.latitude, a.longitude, b.latitude, b.longitude);
        }
        return (int) Math.round(km * ride.line.pricePerKm);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The arrival and departure at each stop of the run started on the day, as
     * [arrival0, departure0, arrival1, departure1, ...]; a missing time takes the other one of the
     * stop, and a time earlier than the one before is on the next day.
     */
    private static Date[] runTimes(ServerData.Run run, Date day) {
        Date[] times = new Date[run.stopTimes.size() * 2];
        long previous = day.getTime();
        for (int i = 0; i < run.stopTimes.size(); i++) {
            ServerData.StopTime stopTime = run.stopTimes.get(i);
            String[] hhmm = { stopTime.arrival != null ? stopTime.arrival : stopTime.departure,
                    stopTime.departure != null ? stopTime.departure : stopTime.arrival };
            for (int k = 0; k < 2; k++) {
                long at = day.getTime() + (Integer.parseInt(hhmm[k].substring(0, 2)) * 60
                        + Integer.parseInt(hhmm[k].substring(3, 5))) * MINUTE;
                while (at < previous) {
                    at += 24 * 60 * MINUTE;
                }
                times[2 * i + k] = new Date(at);
                previous = at;
            }
        }
        return times;
    }

    private static Date startOfDay(Date time, int dayShift) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, dayShift);
        return calendar.getTime();
    }

    private StopInTime stopInTime(ServerData.StopTime stopTime, Date arrival, Date departure) {
        StopInTime stop = new StopInTime();
        stop.setStopName(stop(stopTime.stopId).name);
        stop.setTime(departure != null ? departure : arrival);
        stop.setArrivalTime(arrival);
        stop.setRouteId(stopTime.id);
        return stop;
    }

    private ServerData.Stop stop(long id) {
        for (ServerData.Stop stop : data.stops) {
            if (stop.id == id) {
                return stop;
            }
        }
        return null;
    }

    private String city(long id) {
        for (ServerData.City city : data.cities) {
            if (city.id == id) {
                return city.name;
            }
        }
        return null;
    }

    private ServerData.Carrier carrier(long id) {
        for (ServerData.Carrier carrier : data.carriers) {
            if (carrier.id == id) {
                return carrier;
            }
        }
        return null;
    }
    // --- the purchase's calls (helper purchase-ui)

    /**
     * Places a ride has for sale.
     */
    static final int RIDE_PLACES = 50;

    /**
     * The one discount sold (a travel group), its percent off, and the tariff it is sold with.
     */
    static final long FAMILY_CARD = 1L;
    static final int FAMILY_CARD_PERCENT = 37;
    static final long NORMAL_TARIFF = 1L;

    /**
     * What the connection with the result id is sold with: one stick (the ride), its tariffs for
     * persons (the tariffs of the data, off the normal price), no other discounts, the ride's free
     * places and its carrier. Null for an unknown result.
     */
    public SellingData getSellingData(int resultId) {
        for (ServerData.Line line : data.lines) {
            for (ServerData.Run run : line.runs) {
                if (run.id == resultId / 10000) {
                    Ride ride = new Ride(line, run, resultId / 100 % 100, resultId % 100, startOfDay(new Date(), 0));
                    StickSellingData stick = new StickSellingData();
                    List<Tariff> tariffs = tariffs(price(ride));
                    stick.setTariffes(tariffs);
                    Discount familyCard = new Discount();
                    familyCard.setTravelGroupId(FAMILY_CARD);
                    familyCard.setName("Karta Dużej Rodziny");
                    familyCard.setDiscountValue((float) FAMILY_CARD_PERCENT);
                    familyCard.setPercent(true);
                    List<Discount> discounts = new ArrayList<Discount>();
                    discounts.add(familyCard);
                    stick.setDiscounts(discounts);
                    List<TariffPriceAfterDiscount> prices = new ArrayList<TariffPriceAfterDiscount>();
                    for (Tariff tariff : tariffs) {
                        TariffPriceAfterDiscount withoutDiscount = new TariffPriceAfterDiscount();
                        withoutDiscount.setPriceId(tariff.getPriceId());
                        prices.add(withoutDiscount);
                    }
                    // the card is for the normal tariff only
                    TariffPriceAfterDiscount withCard = new TariffPriceAfterDiscount();
                    withCard.setPriceId(NORMAL_TARIFF);
                    withCard.setTravelGroupId(FAMILY_CARD);
                    prices.add(withCard);
                    stick.setTariffPricesAfterDiscount(prices);
                    stick.setUnoccupaedPlaces(RIDE_PLACES);
                    List<SubStickSellingData> rides = new ArrayList<SubStickSellingData>();
                    rides.add(rideSellingData(ride));
                    stick.setSubStickSellingDataList(rides);
                    List<StickSellingData> sticks = new ArrayList<StickSellingData>();
                    sticks.add(stick);
                    SellingData sellingData = new SellingData();
                    sellingData.setSellingDataForSticks(sticks);
                    return sellingData;
                }
            }
        }
        return null;
    }

    /**
     * The tariffs of the ride of a run from the stop time to the later one, or null when no run
     * goes so.
     */
    public List<Tariff> getRideTariffs(long sourceStopTimeId, long targetStopTimeId) {
        for (ServerData.Line line : data.lines) {
            for (ServerData.Run run : line.runs) {
                int from = -1;
                for (int i = 0; i < run.stopTimes.size(); i++) {
                    if (run.stopTimes.get(i).id == sourceStopTimeId) {
                        from = i;
                    } else if (from >= 0 && run.stopTimes.get(i).id == targetStopTimeId) {
                        return tariffs(price(new Ride(line, run, from, i, startOfDay(new Date(), 0))));
                    }
                }
            }
        }
        return null;
    }

    /**
     * The ride's stops (at the times of the day of the departure) and its carrier, or null when no
     * run goes so.
     */
    public SubStickSellingData getRideSellingData(long sourceStopTimeId, long targetStopTimeId, Date departure) {
        for (ServerData.Line line : data.lines) {
            for (ServerData.Run run : line.runs) {
                int from = -1;
                for (int i = 0; i < run.stopTimes.size(); i++) {
                    if (run.stopTimes.get(i).id == sourceStopTimeId) {
                        from = i;
                    } else if (from >= 0 && run.stopTimes.get(i).id == targetStopTimeId) {
                        for (int dayShift = -1; dayShift <= 0; dayShift++) {
                            Ride ride = new Ride(line, run, from, i, startOfDay(departure, dayShift));
                            if (ride.departure.equals(departure) || dayShift == 0) {
                                return rideSellingData(ride);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private SubStickSellingData rideSellingData(Ride ride) {
        SubStickSellingData rideData = new SubStickSellingData();
        rideData.setSourceStop(stopInTime(ride.run.stopTimes.get(ride.from), null, ride.departure));
        rideData.setTargetStop(stopInTime(ride.run.stopTimes.get(ride.to), ride.arrival, null));
        ServerData.Carrier carrier = carrier(ride.line.carrierId);
        if (carrier != null) {
            CarrierCard card = new CarrierCard();
            card.setCarrierId(carrier.id);
            card.setCarrierName(carrier.name);
            card.setAddress(new Address());
            rideData.setCarrierCard(card);
        }
        return rideData;
    }

    /**
     * The tariffs of the data as prices off the normal price (grosze), for persons.
     */
    private List<Tariff> tariffs(int normalPrice) {
        List<Tariff> tariffs = new ArrayList<Tariff>();
        for (ServerData.Tariff tariff : data.tariffs) {
            Tariff appTariff = new Tariff();
            appTariff.setPriceId(tariff.id);
            appTariff.setName(tariff.name);
            appTariff.setPrice(Math.round(normalPrice * (100 - tariff.discountPercent) / 100f));
            appTariff.setTravellingEntityType(ETravellingEntityType.HUMAN);
            TariffTicketManagementData management = new TariffTicketManagementData();
            management.setReturnConditionsTitle("Zwrot biletu");
            management.setReturnConditionsDescription("Do godziny przed odjazdem.");
            appTariff.setTicketManagementData(management);
            tariffs.add(appTariff);
        }
        // Beside them: a dog's place, a return ticket and a month's ticket (their own product).
        tariffs.add(tariff(101, "Pies", normalPrice / 2, ETravellingEntityType.DOG, false, false));
        tariffs.add(tariff(102, "Normalny tam i z powrotem", normalPrice * 18 / 10, ETravellingEntityType.HUMAN, true, false));
        tariffs.add(tariff(103, "Miesięczny", normalPrice * 20, ETravellingEntityType.HUMAN, false, true));
        return tariffs;
    }

    private static Tariff tariff(long id, String name, int price, ETravellingEntityType type, boolean thereAndBack,
            boolean longTime) {
        Tariff tariff = new Tariff();
        tariff.setPriceId(id);
        tariff.setName(name);
        tariff.setPrice(price);
        tariff.setTravellingEntityType(type);
        tariff.setThereAndBack(thereAndBack);
        tariff.setLongTimeTicket(longTime);
        return tariff;
    }
}
