package com.sylelix.epodroznik.android.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

/**
 * Rules of the purchase data that the payment screen relies on: how a ticket's places become
 * summary rows, and how stored invoices are matched against a new one.
 */
public class PurchaseDataRulesTest {

	private static Place place(int price, Long travelGroupId, Date cancelDate) {
		Place p = new Place();
		p.setPrice(price);
		if (travelGroupId != null) {
			Discount d = new Discount();
			d.setTravelGroupId(travelGroupId);
			d.setName("U" + travelGroupId);
			p.setDiscount(d);
		}
		p.setCancelDate(cancelDate);
		return p;
	}

	@Test
	public void createForTicketGroupsAlikePlacesInTicketOrder() {
		Date cancelled = new Date(1000L);
		Place full1 = place(1500, null, null);
		Place student = place(800, 7L, null);
		Place full2 = place(1500, null, null);
		Place fullCancelled = place(1500, null, cancelled);
		Ticket ticket = new Ticket();
		ticket.setPlaces(Arrays.asList(full1, student, full2, fullCancelled));

		TicketPaymentData data = TicketPaymentData.createForTicket(ticket);

		assertEquals(3, data.getPlaceOrder().size());
		assertSame(full1, data.getPlaceOrder().get(0).getPlace());
		assertEquals(2, data.getPlaceOrder().get(0).getMultipler());
		assertSame(student, data.getPlaceOrder().get(1).getPlace());
		assertEquals(1, data.getPlaceOrder().get(1).getMultipler());
		assertSame(fullCancelled, data.getPlaceOrder().get(2).getPlace());
	}

	@Test
	public void ticketIsOnTheOrderStickWhenItsConnectionHasTheSameStops() {
		TicketPaymentData ticketData = new TicketPaymentData();
		ticketData.setConnection(connection("Kraków", 100L, "Tarnów", 200L));
		TicketOrder sameStick = new TicketOrder();
		sameStick.setConnection(connection("Kraków", 100L, "Tarnów", 200L));
		TicketOrder laterRide = new TicketOrder();
		laterRide.setConnection(connection("Kraków", 300L, "Tarnów", 400L));

		assertTrue(ticketData.isSameStick(sameStick));
		assertFalse(ticketData.isSameStick(laterRide));
	}

	private static TiConnection connection(String from, long fromTime, String to, long toTime) {
		TiConnection c = new TiConnection();
		c.setFromStop(stop(from, fromTime));
		c.setToStop(stop(to, toTime));
		return c;
	}

	private static SimpleStopInTime stop(String name, long time) {
		SimpleStopInTime s = new SimpleStopInTime();
		s.setStopName(name);
		s.setTime(new Date(time));
		return s;
	}

	@Test
	public void invoiceWithPartOfTheDataIsContainedInTheFullOne() {
		Invoice full = new Invoice();
		full.setName("Firma");
		full.setNip("5260250274");
		full.setAddressStreet("Długa");
		full.setBuildingNumber("1");
		full.setPostalCode("00-001");
		full.setCityName("Warszawa");
		Invoice part = new Invoice(full);
		part.setNip(null);

		assertTrue(part.equalsOrLessData(full));
		assertFalse(full.equalsOrLessData(part));
		assertFalse(part.isMissingRequiredData());
		assertTrue(part.isMissingCompanyData());
	}
}
