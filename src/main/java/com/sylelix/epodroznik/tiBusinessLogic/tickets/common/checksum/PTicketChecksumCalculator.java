package com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum;

import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.comparison.PPlaceChecksumBaseComparator;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.comparison.PTicketChecksumBaseComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Checksums of reservations and tickets, shared by the client and the server: the sync downloads
 * a reservation or a ticket again only when the server's checksum differs from the local one.
 * Tickets and places are sorted by id first, so their order does not matter; any change of a
 * covered field, or an added or removed ticket or place, changes the checksum.
 */
public class PTicketChecksumCalculator {

    // 64-bit FNV-1a
    private static final long OFFSET_BASIS = 0xcbf29ce484222325L;
    private static final long PRIME = 0x100000001b3L;
    private static final long NULL_VALUE = Long.MIN_VALUE;

    private final Comparator<PTicketChecksumBase> ticketComparator = new PTicketChecksumBaseComparator();
    private final Comparator<PPlaceChecksumBase> placeComparator = new PPlaceChecksumBaseComparator();

    public long checksum(PReservationChecksumBase reservation) {
        long hash = OFFSET_BASIS;
        hash = add(hash, reservation.getPaymentDate());
        hash = add(hash, reservation.getCommitDate());
        hash = add(hash, reservation.getRollbackDate());

        List<PTicketChecksumBase> tickets = sorted(reservation.getTickets(), ticketComparator);
        hash = add(hash, tickets.size());
        for (PTicketChecksumBase ticket : tickets) {
            hash = add(hash, ticket != null ? checksum(ticket) : NULL_VALUE);
        }
        return hash;
    }

    public long checksum(PTicketChecksumBase ticket) {
        long hash = OFFSET_BASIS;
        hash = add(hash, ticket.getTicketId());
        hash = add(hash, ticket.getTicketLoginCode());
        hash = add(hash, ticket.getConnectionDate());

        List<PPlaceChecksumBase> places = sorted(ticket.getPlaces(), placeComparator);
        hash = add(hash, places.size());
        for (PPlaceChecksumBase place : places) {
            if (place == null) {
                hash = add(hash, NULL_VALUE);
            } else {
                hash = add(hash, place.getPlaceId());
                hash = add(hash, place.getCancelDate());
            }
        }
        return hash;
    }

    /**
     * A sorted copy; the caller's list is left as it is. Null gives an empty list.
     */
    private static <T> List<T> sorted(List<T> items, Comparator<T> comparator) {
        List<T> result = items != null ? new ArrayList<T>(items) : new ArrayList<T>();
        Collections.sort(result, comparator);
        return result;
    }

    private static long add(long hash, Date value) {
        return add(hash, value != null ? value.getTime() : NULL_VALUE);
    }

    private static long add(long hash, Long value) {
        return add(hash, value != null ? value.longValue() : NULL_VALUE);
    }

    /**
     * String.hashCode is fixed by the Java specification, so both sides get the same value.
     */
    private static long add(long hash, String value) {
        return add(hash, value != null ? (long) value.hashCode() : NULL_VALUE);
    }

    private static long add(long hash, long value) {
        for (int i = 0; i < 8; i++) {
            hash ^= (value >>> (8 * i)) & 0xffL;
            hash *= PRIME;
        }
        return hash;
    }
}
