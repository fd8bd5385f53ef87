/*
 * Gives connection, route and ticket timestamps real calendar dates. A copy of the start date is
 * merged with each stop time in travel order, and a private helper moves that copy one day forward
 * whenever a time is earlier than the one before it, because the trip then crossed midnight. The
 * date copy and a holder for the last seen time are created fresh on each call, so the order in
 * which stops are passed to the helper decides the result. Other methods put route times back onto
 * the epoch day and number route legs against the sold connection's sticks.
 */
package com.sylelix.epodroznik.android.webservice;

import com.sylelix.common.util.object.NObjectWrapper;
import com.sylelix.epodroznik.android.common.DateUtils;
import com.sylelix.epodroznik.android.datamodel.ElementaryConnection;
import com.sylelix.epodroznik.android.datamodel.SimpleStopInTime;
import com.sylelix.epodroznik.android.datamodel.SingleSearchingResult;
import com.sylelix.epodroznik.android.datamodel.Stick;
import com.sylelix.epodroznik.android.datamodel.StickWithSellingData;
import com.sylelix.epodroznik.android.datamodel.Ticket;
import com.sylelix.epodroznik.businessLogic.searching.impl.ETransportType;
import com.sylelix.epodroznik.navigation.datamodel.PConnectionRoute;
import com.sylelix.epodroznik.navigation.datamodel.PRoutePoint;
import com.sylelix.epodroznik.navigation.datamodel.PStickRoute;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

public class DataModelDateFixer {

    /**
     * Both times are merged with the given date and get no midnight rollover, so a stop after
     * midnight keeps zeroDate's day.
     */
    public static void fixSimpleStop(SimpleStopInTime simpleStop, Date zeroDate){
        if(simpleStop.getArrivalTime() != null) 
            simpleStop.setArrivalTime(DateUtils.mergeTimeAndDate(simpleStop.getArrivalTime(),zeroDate ));
        if(simpleStop.getTime()!= null) 
            simpleStop.setTime(DateUtils.mergeTimeAndDate(simpleStop.getTime(),zeroDate ));        
    }
    /**
     * True when the time seen earlier is later than the current one; for example, 23:50 followed
     * by 00:10 gives true.
     */
    private static boolean isMidnight(Date time1, Date time2) {
        return time1.after(time2);
    }
    public static SingleSearchingResult fixSingleSearchingResult(SingleSearchingResult connection){
        if(connection.getConnectionDate() != null) {
            // The date is copied because fixTime advances it in place, and this keeps the
            // connection's own date untouched. One previousTime spans all sticks, so a rollover in
            // one leg carries into every later leg.
            Date date = new Date(connection.getConnectionDate().getTime());
            NObjectWrapper<Date> previousTime = new NObjectWrapper<Date>();
            for(StickWithSellingData wsellingData : connection.getSticks()){
                for(Stick stick: wsellingData.getSimpleSticks()){
                    // The source stop's departure is fixed before the target stop's arrival, which
                    // keeps the times in travel order.
                    stick.getSourceStop().setTime(fixTime(date, previousTime, stick.getSourceStop().getTime()));
                    stick.getTargetStop().setArrivalTime(fixTime(date, previousTime, stick.getTargetStop().getArrivalTime()));
                }
            }
        }
        return connection;
    }
    public static void fixConnectionRouteDates(PConnectionRoute route, SingleSearchingResult connection){
        if(connection.getConnectionDate() != null) {
            Date date = new Date(connection.getConnectionDate().getTime());
            NObjectWrapper<Date> previousTime = new NObjectWrapper<Date>();
            for(PStickRoute stickRoute : route.getSticks()){
                // Walking legs are skipped, so their points keep their times and are not used in
                // the rollover check.
                if(stickRoute.getTransportType() != ETransportType.FOOT)
                    for (PRoutePoint point : stickRoute.getRegularPoints()) {
                        // At each point the arrival is processed before the departure, which
                        // matches the order in which the times occur.
                        point.setArrivalTime(fixTime(date, previousTime, point.getArrivalTime()));
                        point.setTime(fixTime(date, previousTime, point.getTime()));
                    }
            }
        }
    }
    public static void resetConnectionRouteDates(PConnectionRoute route) {
        // Each non-null time keeps its time of day but takes the year, month and day of new
        // Date(0) in the default time zone. The Date objects returned by the getters are changed
        // in place.
        Date date = new Date(0);
        for(PStickRoute stickRoute : route.getSticks()){
            for (PRoutePoint point : stickRoute.getRegularPoints()) {
                if (point.getTime() != null) {
                    point.getTime().setYear(date.getYear());
                    point.getTime().setMonth(date.getMonth());
                    point.getTime().setDate(date.getDate());
                }
                if (point.getArrivalTime() != null) {
                    point.getArrivalTime().setYear(date.getYear());
                    point.getArrivalTime().setMonth(date.getMonth());
                    point.getArrivalTime().setDate(date.getDate());
                }
            }
        }
    }
    private static Date fixTime(Date date, NObjectWrapper<Date> previousTime, Date stopTime) {
        // A null time is returned as it is and leaves previousTime unchanged, so the next non-null
        // time is compared with the last one seen. Example: the previous time is 23:50, the stop
        // time is 00:10 and the start day is D. Since 23:50 is after 00:10, the date grows by
        // 86400000 ms (one day) to D+1, and 00:10 is merged onto D+1. Later stops stay on D+1.
        if (stopTime != null) {
            // time went backwards, so the route passed midnight: move to the next day
            if(previousTime.getValue() != null && isMidnight(previousTime.getValue(), stopTime))
                date.setTime(date.getTime() + 86400000L);
            // The raw stop time is stored rather than the merged result, so comparisons are always
            // between times as the data gives them.
            previousTime.setValue(stopTime);
            return DateUtils.mergeTimeAndDate(stopTime,date );
        }else
            return stopTime;
    }
    public static Ticket fixTicket(Ticket ticket) {
        NObjectWrapper<Date> previousTime = new NObjectWrapper<Date>();
        // goDate is copied for the same reason as the connection date, and it is not null-checked
        // here. For each elementary connection the four times go through in travel order: arrival
        // then departure at the from stop, then the same at the to stop.
        Date date = new Date(ticket.getGoDate().getTime());
        for(ElementaryConnection ec : ticket.getConnection().getElementaryConnections()){
            ec.getFromStop().setArrivalTime(fixTime(date, previousTime, ec.getFromStop().getArrivalTime()));
            ec.getFromStop().setTime(fixTime(date, previousTime, ec.getFromStop().getTime()));
            ec.getToStop().setArrivalTime(fixTime(date, previousTime, ec.getToStop().getArrivalTime()));
            ec.getToStop().setTime(fixTime(date, previousTime, ec.getToStop().getTime()));
        }
        return ticket;
    }
    private static boolean isPublicTransportType(ETransportType eTransportType) {
        // Only FOOT, BIKE and CAR count as non-public; every other transport type returns true.
        boolean result = ETransportType.FOOT != eTransportType && ETransportType.BIKE != eTransportType;
        result = result && ETransportType.CAR != eTransportType;
        return result;
    }
    /**
     * Gives each public-transport route leg the index of the sold stick it belongs to. Sold stick
     * i claims as many consecutive filtered route legs as it has simple sticks. Example: sold
     * sticks with 2 and 1 simple sticks and route legs A, B and C give A=0, B=0 and C=1, each with
     * a list size of 2. Route legs left over keep their old values, and once route legs run out
     * the remaining simple sticks are skipped.
     */
    public static void fixStickIndexes(PConnectionRoute pRoute, SingleSearchingResult connection) {
        // The list size counts sold sticks, not simple sticks.
        int connectionSize = connection.getSticks().size();
        List<PStickRoute> sticks = new ArrayList<PStickRoute>();
        for (PStickRoute ps : pRoute.getSticks()) {
            if (isPublicTransportType(ps.getTransportType()))
                sticks.add(ps);
        }
        ListIterator<PStickRoute> it = sticks.listIterator();
        int i = 0;
        for (StickWithSellingData stick : connection.getSticks()) {
            for (int j = 0; j < stick.getSimpleSticks().size(); j++) {
                if (it.hasNext()) {
                    PStickRoute next = it.next();
                    next.setStickIndex(i);
                    next.setStickListSize(connectionSize);
                }
            }
            i++;
        }
    }
}
