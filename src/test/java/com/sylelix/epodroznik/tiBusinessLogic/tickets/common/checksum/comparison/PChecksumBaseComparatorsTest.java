package com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.comparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PPlaceChecksumBase;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PReservationChecksumBase;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PTicketChecksumBase;
import com.sylelix.epodroznik.tiBusinessLogic.tickets.common.checksum.PTicketChecksumCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class PChecksumBaseComparatorsTest {

    private static PTicketChecksumBase ticket(Long id, PPlaceChecksumBase... places) {
        return new PTicketChecksumBase(id, "LC" + id, new Date(1700000000000L), Arrays.asList(places));
    }

    private static PPlaceChecksumBase place(Long id) {
        return new PPlaceChecksumBase(id, null);
    }

    @Test
    public void ticketComparatorOrdersByIdWithNullsLast() {
        PTicketChecksumBaseComparator comparator = new PTicketChecksumBaseComparator();

        assertEquals(0, comparator.compare(ticket(5L), ticket(5L)));
        assertTrue(comparator.compare(ticket(2L), ticket(5L)) < 0);
        // a missing item (added on one side, removed on the other) goes after the present one
        assertTrue(comparator.compare(null, ticket(5L)) > 0);
        assertTrue(comparator.compare(ticket(5L), null) < 0);

        List<PTicketChecksumBase> list = new ArrayList<PTicketChecksumBase>(
                Arrays.asList(null, ticket(null), ticket(7L), ticket(3L)));
        Collections.sort(list, comparator);
        assertEquals(Long.valueOf(3L), list.get(0).getTicketId());
        assertEquals(Long.valueOf(7L), list.get(1).getTicketId());
        assertEquals(null, list.get(2).getTicketId());
        assertEquals(null, list.get(3));
    }

    @Test
    public void placeComparatorOrdersByIdWithNullsLast() {
        PPlaceChecksumBaseComparator comparator = new PPlaceChecksumBaseComparator();

        assertEquals(0, comparator.compare(place(9L), place(9L)));
        assertTrue(comparator.compare(place(10L), place(9L)) > 0);
        assertTrue(comparator.compare(null, place(9L)) > 0);
        assertTrue(comparator.compare(place(9L), null) < 0);
        assertTrue(comparator.compare(place(null), place(9L)) > 0);
        assertEquals(0, comparator.compare(place(null), place(null)));
    }

    @Test
    public void reservationChecksumIgnoresOrderAndSeesChangedAddedRemovedItems() {
        PTicketChecksumCalculator calculator = new PTicketChecksumCalculator();
        Date paid = new Date(1700000001000L);
        long base = calculator.checksum(new PReservationChecksumBase(paid, paid, null,
                Arrays.asList(ticket(1L, place(11L), place(12L)), ticket(2L, place(21L)))));

        // equal: the same tickets and places in another order
        assertEquals(base, calculator.checksum(new PReservationChecksumBase(paid, paid, null,
                Arrays.asList(ticket(2L, place(21L)), ticket(1L, place(12L), place(11L))))));
        // changed: one place cancelled
        assertNotEquals(base, calculator.checksum(new PReservationChecksumBase(paid, paid, null,
                Arrays.asList(ticket(1L, place(11L), new PPlaceChecksumBase(12L, paid)), ticket(2L, place(21L))))));
        // added: one more place, one more ticket
        assertNotEquals(base, calculator.checksum(new PReservationChecksumBase(paid, paid, null,
                Arrays.asList(ticket(1L, place(11L), place(12L)), ticket(2L, place(21L), place(22L))))));
        assertNotEquals(base, calculator.checksum(new PReservationChecksumBase(paid, paid, null,
                Arrays.asList(ticket(1L, place(11L), place(12L)), ticket(2L, place(21L)), ticket(3L)))));
        // removed: one ticket less
        assertNotEquals(base, calculator.checksum(new PReservationChecksumBase(paid, paid, null,
                Arrays.asList(ticket(1L, place(11L), place(12L))))));
    }
}
